/*
 * Robolectric tests of the change-password screen. A valid form must replace the logged-in user,
 * show a countdown dialog and close the screen when it ends. Form checks and a server refusal must
 * show messages without closing the screen. Each eye button must toggle its field between hidden
 * and shown.
 */
package com.jh.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.jh.pos.net.request.impl.user.LoginReq;
import com.jh.pos.net.response.User;
import com.jh.pos.ui.user.ChangePasswordActivity;
import com.jh.pos.utils.MD5Util;
import com.jh.pos.widget.TimerDialog;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChangePasswordTest extends PosTestBase {

    private ChangePasswordActivity activity;

    /**
     * Fills the three fields, taps submit and returns the tips text where form errors appear. An
     * empty string means the form passed its checks.
     */
    private String submit(String old, String pwd, String confirm) {
        ((EditText) activity.findViewById(R.id.et_change_pwd_old)).setText(old);
        ((EditText) activity.findViewById(R.id.et_change_pwd_password)).setText(pwd);
        ((EditText) activity.findViewById(R.id.et_change_pwd_confirm)).setText(confirm);
        activity.findViewById(R.id.ib_change_pwd_submit).performClick();
        return ((TextView) activity.findViewById(R.id.tv_change_pwd_tips)).getText().toString();
    }

    /**
     * Each test logs in first because ResetPasswordReq sends the token headers.
     */
    private ChangePasswordActivity start() {
        login();
        return activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
    }

    @Test
    public void validFormChangesThePasswordAndClosesAfterTheCountdown() {
        start();
        User before = RunningContext.sUser;
        assertEquals("", submit("123456", "654321", "654321"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimerDialog);
        // RunningContext.sUser is replaced by a new object, not changed in place.
        assertNotSame(before, RunningContext.sUser);
        assertEquals("merchant", RunningContext.sUser.name);
        // The stored password is the md5 digest of the new password.
        assertEquals(MD5Util.md5Encode("654321"), RunningContext.sUser.password);
        assertFalse(activity.isFinishing());
        // The screen stays open while the TimerDialog counts down and is finishing once four
        // seconds have passed.
        advance(Duration.ofSeconds(4));
        assertTrue(activity.isFinishing());
        // Logging in again with the new digest shows the server kept the change.
        assertEquals("merchant", PosTestBase.<User>send(new LoginReq("merchant", MD5Util.md5Encode("654321"))).obj.name);
    }

    @Test
    public void formRulesAndServerRefusal() {
        start();
        // An empty password with a mismatched confirm gives the empty-password message, so that
        // check runs before the match check.
        assertEquals("The password must not be empty.", submit("123456", "", "654321"));
        assertEquals("The confirm password must be the same as password.", submit("123456", "654321", "654320"));
        assertEquals("The new password must not be the same as the old one.", submit("123456", "123456", "123456"));
        // A five-character password is refused, while the six-character "654321" passes in the
        // first test.
        assertEquals("The length of password must be bigger than 6.", submit("123456", "12345", "12345"));

        // A wrong old password passes the form checks, so the refusal comes from the server as a
        // toast and the screen stays open.
        submit("000000", "654321", "654321");
        waitFor(() -> "The old password is wrong.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void eyeButtonsShowAndHideEachField() {
        start();
        int[][] pairs = {{R.id.et_change_pwd_old, R.id.iv_change_pwd_old_eye},
                {R.id.et_change_pwd_password, R.id.iv_change_pwd_password_eye},
                {R.id.et_change_pwd_confirm, R.id.iv_change_pwd_confirm_eye}};
        // Each field starts as a text password. One tap sets the type to the bare password
        // variation value, and a second tap restores the starting type.
        int hidden = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        for (int[] pair : pairs) {
            EditText field = activity.findViewById(pair[0]);
            assertEquals(hidden, field.getInputType());
            activity.findViewById(pair[1]).performClick();
            assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType());
            activity.findViewById(pair[1]).performClick();
            assertEquals(hidden, field.getInputType());
        }
    }
}
