/*
 * Robolectric tests of app start. The launcher intent must open the login screen inside the App
 * application. The main screen must switch among its pay, bill and setting tabs, show exactly one
 * tab's fragment at a time, and keep one fragment per tab across recreation.
 */
package com.jh.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.jh.pos.ui.MainActivity;
import com.jh.pos.ui.bill.MainBillFragment;
import com.jh.pos.ui.login.LoginActivity;
import com.jh.pos.ui.pay.MainPayFragment;
import com.jh.pos.ui.setting.MainSettingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class AppStartTest extends PosTestBase {

    @Test
    public void launcherStartsLoginScreenUnderApp() {
        // Looks up the package's launch activity from the manifest, the same way a home screen
        // would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.jh.pos");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // App.instance is set in App.onCreate, so a non-null value shows the application was
        // created before the test ran.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertNotNull(App.instance);

        // setup() takes the activity through create, start and resume, so the layout is inflated
        // and its views can be found.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertNotNull(activity.findViewById(R.id.et_login_username));
        assertNotNull(activity.findViewById(R.id.et_login_password));
        assertTrue(activity.findViewById(R.id.iv_login).isClickable());
    }

    @Test
    public void mainScreenSwitchesItsThreeTabs() {
        login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TextView pay = activity.findViewById(R.id.rb_navi_pay);
        TextView bill = activity.findViewById(R.id.rb_navi_bill);
        TextView setting = activity.findViewById(R.id.rb_navi_setting);
        // Right after setup the pay tab is both visible and selected.
        assertShown(activity, MainPayFragment.class);
        assertTrue(pay.isSelected());
        // Finding key 5 of the pay keypad shows that the pay fragment's layout has been inflated.
        assertNotNull(activity.findViewById(R.id.tv_main_pay_keyboard_5));

        bill.performClick();
        idle();
        assertShown(activity, MainBillFragment.class);
        assertTrue(bill.isSelected() && !pay.isSelected());

        setting.performClick();
        idle();
        assertShown(activity, MainSettingFragment.class);
        assertTrue(setting.isSelected() && !bill.isSelected());

        pay.performClick();
        idle();
        assertShown(activity, MainPayFragment.class);
        assertTrue(pay.isSelected() && !setting.isSelected());

        // Setting is selected before recreating, so a pay tab shown afterwards cannot be left over
        // from the earlier selection.
        setting.performClick();
        idle();
        controller.recreate(); // a rotation: the restored tabs are reused, and pay is shown again
        activity = controller.get();
        // Exactly three fragments means no new ones were added next to the restored ones.
        assertEquals(3, activity.getSupportFragmentManager().getFragments().size());
        assertShown(activity, MainPayFragment.class);
        assertTrue(activity.findViewById(R.id.rb_navi_pay).isSelected());
    }

    /**
     * Checks every fragment of the main screen. The fragment of the given type must be visible and
     * all others hidden. The fragment's simple name labels a failing check.
     */
    private static void assertShown(MainActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            assertEquals(f.getClass().getSimpleName(), type.isInstance(f), f.isVisible());
        }
    }
}
