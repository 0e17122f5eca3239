/*
 * Drives LoginActivity under Robolectric against the PosServer that PosTestBase starts for each
 * test. It covers refused empty input, an automatic login whose remembered password is wrong, a
 * good login that stores the credentials and opens MainActivity, and the clear buttons beside the
 * two fields. The remembered credentials live in the "config" SharedPreferences, with the password
 * Base64-encoded with NO_WRAP. The tests therefore seed and read that store directly.
 */
package com.jh.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.jh.pos.core.SetupManager;
import com.jh.pos.ui.MainActivity;
import com.jh.pos.ui.login.LoginActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends PosTestBase {

    /**
     * The preferences file in which the activity keeps the remembered user name and password. Each
     * call looks it up again, so asserts see what the activity has committed.
     */
    private static SharedPreferences config() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    private static LoginActivity start() {
        // setup() takes the activity through create, start and resume. Whatever it does on
        // start-up, such as logging in from remembered credentials, has therefore begun when this
        // returns.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void emptyFieldsAreRefused() {
        LoginActivity activity = start();
        ((EditText) activity.findViewById(R.id.et_login_username)).setText("merchant");
        // Only the user name is filled and the password stays empty, so the click must be refused
        // before any request; nextStarted then finds no launched activity.
        activity.findViewById(R.id.iv_login).performClick();
        assertEquals("input error", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));
    }

    @Test
    public void wrongRememberedPasswordShowsServerMessageAndIsForgotten() {
        // commit writes synchronously, so both values are in place before start() builds the
        // activity that reads them.
        config().edit().putString("user", "merchant")
                .putString("pwd", Base64.encodeToString("wrong".getBytes(), Base64.NO_WRAP)).commit();
        LoginActivity activity = start();
        // No click is made here: the activity starts the login itself from the seeded credentials.
        // waitFor pumps the main looper until the server's refusal text shows as a toast.
        waitFor(() -> "Wrong user name or password.".equals(ShadowToast.getTextOfLatestToast()));
        // Both keys must be gone after the refusal, so the wrong remembered password is not tried
        // again on the next start.
        assertFalse(config().contains("user"));
        assertFalse(config().contains("pwd"));
        assertNull(RunningContext.sUser);
        assertNull(nextStarted(activity));
    }

    @Test
    public void rightPasswordOpensMainAndNextStartLogsInWithCachedSetup() throws Exception {
        LoginActivity activity = start();
        ((EditText) activity.findViewById(R.id.et_login_username)).setText("merchant");
        ((EditText) activity.findViewById(R.id.et_login_password)).setText("123456");
        activity.findViewById(R.id.iv_login).performClick();
        // The login reply is handled on the main looper, so startedFrom waits for the launch
        // instead of reading it at once.
        assertEquals(MainActivity.class.getName(), startedFrom(activity).getComponent().getClassName());
        // USD is the default currency that PosServer gives the merchant user.
        assertEquals("USD", RunningContext.sUser.defaultMoney);
        assertEquals("merchant", config().getString("user", null));
        // The stored password is Base64 with NO_WRAP, the same form the second test seeds.
        assertEquals("123456", new String(Base64.decode(config().getString("pwd", null), Base64.NO_WRAP)));
        assertTrue(activity.isFinishing());

        // a new start of the app: the setup cache is current, so the server answers 304
        Field instance = SetupManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // No text is typed and no click is made: this second activity logs in from the credentials
        // the first one stored.
        LoginActivity again = start();
        assertEquals(MainActivity.class.getName(), startedFrom(again).getComponent().getClassName());
        // Three is the number of currencies in the PosServer setup: USD, EUR and HKD.
        assertEquals(3, SetupManager.getInstance().getMoneyNameList().size());
    }

    @Test
    public void clearButtonsShowWithTextAndEmptyTheirField() {
        LoginActivity activity = start();
        EditText name = activity.findViewById(R.id.et_login_username);
        View clear = activity.findViewById(R.id.iv_login_clear_username);
        // The clear icon starts hidden while the field is empty, then is shown and hidden again as
        // the text changes.
        assertEquals(View.INVISIBLE, clear.getVisibility());
        name.setText("merchant");
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", name.getText().toString());
        assertEquals(View.INVISIBLE, clear.getVisibility());

        EditText pwd = activity.findViewById(R.id.et_login_password);
        pwd.setText("123456");
        // For the password only the emptying of the field is checked; the icon's visibility is not
        // asserted.
        activity.findViewById(R.id.iv_login_clear_password).performClick();
        assertEquals("", pwd.getText().toString());
    }
}
