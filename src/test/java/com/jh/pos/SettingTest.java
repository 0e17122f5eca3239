/*
 * Tests the settings tab of MainActivity against PosServer. It covers the shown user, shop and
 * default currency, a currency change made through the popup list, a change the server refuses,
 * the change-password link, and logout. Each test logs in and builds the activity through
 * openSettings. Outcomes are checked both on screen and in RunningContext.sUser.
 */
package com.jh.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jh.pos.net.request.impl.user.LogoutReq;
import com.jh.pos.net.response.User;
import com.jh.pos.ui.MainActivity;
import com.jh.pos.ui.login.LoginActivity;
import com.jh.pos.ui.user.ChangePasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends PosTestBase {

    private MainActivity openSettings() {
        login();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the settings radio button switches tabs, and idle runs the posted work so the
        // tab's views are filled before the asserts.
        activity.findViewById(R.id.rb_navi_setting).performClick();
        idle();
        return activity;
    }

    private static TextView text(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    /** Opens the currency popup and taps the row of that currency. */
    private static void pick(MainActivity activity, String money) {
        text(activity, R.id.tv_main_setting_default_money).performClick();
        // The popup is taken from the application shadow as the latest PopupWindow shown.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        ListView list = window.getContentView().findViewById(R.id.lv_main_setting_window_money);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built from the adapter rather than taken from the laid-out list. Each
            // row carries its currency name as a tag under that view id.
            View row = list.getAdapter().getView(i, null, list);
            if (money.equals(row.getTag(R.id.tv_main_setting_lv_money))) {
                // performItemClick with the row and its position runs the list's item listener as
                // a tap would.
                list.performItemClick(row, i, i);
                // The item click shows a progress dialog while the change is sent, so waiting for
                // it to close means the server's answer has been handled.
                waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the progress dialog
                return;
            }
        }
        // Reached only when no row carries the requested currency.
        throw new AssertionError("no row for " + money);
    }

    @Test
    public void showsTheUserAndChangesTheDefaultCurrency() {
        MainActivity activity = openSettings();
        // merchant, Demo Shop and USD are the name, company and default currency that PosServer
        // gives its one user.
        assertEquals("merchant", text(activity, R.id.tv_main_setting_name).getText().toString());
        assertEquals("Demo Shop", text(activity, R.id.tv_main_setting_comment).getText().toString());
        assertEquals("USD", text(activity, R.id.tv_main_setting_default_money).getText().toString());

        pick(activity, "EUR");
        waitFor(() -> "EUR".equals(text(activity, R.id.tv_main_setting_default_money).getText().toString()));
        assertEquals("EUR", RunningContext.sUser.defaultMoney);
        // Logging in again fetches the user afresh, so EUR here shows the change was stored on the
        // server and not only in memory.
        login(); // the server kept it
        assertEquals("EUR", RunningContext.sUser.defaultMoney);
    }

    @Test
    public void refusedChangeRestoresTheOldCurrency() {
        MainActivity activity = openSettings();
        // The server never issued this token, so it refuses the change with its unknown-token
        // message.
        RunningContext.sUser.token = "stale";
        pick(activity, "HKD");
        waitFor(() -> "Unknown token, please log in again.".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, both the user object and the label must show the currency from before
        // the pick.
        assertEquals("USD", RunningContext.sUser.defaultMoney);
        assertEquals("USD", text(activity, R.id.tv_main_setting_default_money).getText().toString());
    }

    @Test
    public void changePasswordOpensItsScreen() {
        MainActivity activity = openSettings();
        activity.findViewById(R.id.ln_main_setting_change_pwd).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void logoutEndsTheTokenAndForgetsTheCredentials() {
        MainActivity activity = openSettings();
        User user = RunningContext.sUser;
        // Seeds remembered credentials so the test can check that logout removes them.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("user", "merchant").putString("pwd", "MTIzNDU2").commit();
        activity.findViewById(R.id.ib_main_setting_logout).performClick();
        waitFor(activity::isFinishing);
        Intent next = nextStarted(activity);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Of the two keys, only the password's removal is asserted.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .contains("pwd"));
        assertEquals("logout success", ShadowToast.getTextOfLatestToast());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // The new login screen opens with both fields empty.
        assertEquals("", text2(login, R.id.et_login_username));
        assertEquals("", text2(login, R.id.et_login_password));
        // Puts back the old user and its token so the request carries that token. The
        // token_invalid answer shows that logout also ended the token on the server.
        RunningContext.sUser = user;
        assertEquals("token_invalid", send(new LogoutReq()).errorCode);
    }

    private static String text2(LoginActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
