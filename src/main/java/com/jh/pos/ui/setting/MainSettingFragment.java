/*
 * Shows the logged-in user's name, company, avatar and default money, all read from the shared
 * RunningContext.sUser. It also lets the user change the default money, open the password screen
 * or log out. Tapping the default money builds a cached PopupWindow listing the money names from
 * SetupManager; picking a different one sends ChangeMoneyReq through BusinessManager and updates
 * sUser. Logout sends LogoutReq, and once that request finishes, whatever its outcome, it clears
 * the saved credentials and returns to LoginActivity. One click listener serves both the
 * fragment's own views and the popup's header view.
 */
package com.jh.pos.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jh.pos.R;
import com.jh.pos.RunningContext;
import com.jh.pos.core.SetupManager;
import com.jh.pos.net.BusinessManager;
import com.jh.pos.net.MyCallback;
import com.jh.pos.net.request.impl.setup.ChangeMoneyReq;
import com.jh.pos.net.request.impl.user.LogoutReq;
import com.jh.pos.ui.BaseFragment;
import com.jh.pos.ui.login.LoginActivity;
import com.jh.pos.ui.user.ChangePasswordActivity;
import com.jh.pos.utils.ListUtil;
import com.jh.pos.utils.SharedPrefConfig;
import com.jh.pos.utils.XImageUtils;

import java.util.List;

public class MainSettingFragment extends BaseFragment {

    private View mRootView;
    private TextView mNameTv;
    private TextView mDefaultMoneyTv;
    private TextView mCommentTv;

    private ImageView mAvatarIv;

    /**
     * Header text inside the popup that repeats the current default money; it stays null until
     * initMoneyWindow builds the popup.
     */
    private TextView mWindowDefaultMoneyTv;
    /**
     * Built on the first tap and then reused; it is set back to null after a successful change, so
     * the next tap rebuilds it and reads sUser again for the header text.
     */
    private PopupWindow mMoneyWindow;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_main_setting, container, false);
        initView();
        return mRootView;
    }

    /**
     * Binds the views and fills them from RunningContext.sUser, so sUser and its shopBackup must
     * already be set when the view is created.
     */
    private void initView() {
        mNameTv = mRootView.findViewById(R.id.tv_main_setting_name);
        mDefaultMoneyTv = mRootView.findViewById(R.id.tv_main_setting_default_money);
        mAvatarIv = mRootView.findViewById(R.id.iv_main_setting_avatar);
        mCommentTv = mRootView.findViewById(R.id.tv_main_setting_comment);

        mNameTv.setText(RunningContext.sUser.name);
        mDefaultMoneyTv.setText(RunningContext.sUser.defaultMoney);
        mCommentTv.setText(RunningContext.sUser.shopBackup.companyName);
        XImageUtils.display(mAvatarIv, RunningContext.sUser.avatar, true);

        mDefaultMoneyTv.setOnClickListener(mOnClickListener);
        mRootView.findViewById(R.id.ln_main_setting_change_pwd).setOnClickListener(mOnClickListener);
        mRootView.findViewById(R.id.ib_main_setting_logout).setOnClickListener(mOnClickListener);

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks that arrive while the fragment is detached are ignored, because most branches
            // need the host activity.
            if (getActivity() == null) {
                return;
            }

            switch (v.getId()) {
                case R.id.tv_main_setting_default_money:
                    showMoneyWindow();
                    break;

                case R.id.ln_main_setting_change_pwd:
                    startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                    break;

                case R.id.ib_main_setting_logout:
                    doLogout();
                    break;

                // The popup's header row shows the current value, and tapping it only closes the
                // popup.
                case R.id.tv_main_setting_window_default_money:
                    if (mMoneyWindow != null) {
                        mMoneyWindow.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * The new value is written into sUser before the request is built, because ChangeMoneyReq is
     * made from the whole sUser object; the old value is kept in beforeMoney so onError can
     * restore it.
     */
    private void doChangeDefaultMoney(String defaultMoney) {
        final String beforeMoney = RunningContext.sUser.defaultMoney;

        showDialog("");
        RunningContext.sUser.defaultMoney = defaultMoney;

        ChangeMoneyReq req = new ChangeMoneyReq(RunningContext.sUser);
        BusinessManager.getInstance().sendRequest(req, new MyCallback<Void>() {
            @Override
            public void onSuccess(Void result, String code) {
                // sUser already holds the chosen value at this point, so the fragment's label now
                // shows the new money.
                mDefaultMoneyTv.setText(RunningContext.sUser.defaultMoney);
                if (mWindowDefaultMoneyTv != null) {
                    mWindowDefaultMoneyTv.setText(beforeMoney);
                }

                if (mMoneyWindow != null) {
                    mMoneyWindow.dismiss();
                    mMoneyWindow = null;
                }
            }

            @Override
            public void onError(String errorCode, String message) {
                showToast(message);

                // Rolls back the write made before sending, so sUser again holds the value still
                // shown in the fragment's label.
                RunningContext.sUser.defaultMoney = beforeMoney;
                if (mWindowDefaultMoneyTv != null) {
                    mWindowDefaultMoneyTv.setText(beforeMoney);
                }

            }

            @Override
            public void onFinished() {
                dismissDialog();
            }
        });
    }

    /**
     * The progress dialog opened here is dismissed in onFinished.
     */
    private void doLogout() {
        showDialog("");

        BusinessManager.getInstance().sendRequest(new LogoutReq(), new MyCallback<Void>() {
            @Override
            public void onSuccess(Void result, String code) {
                showToast("logout success");
            }

            @Override
            public void onError(String errorCode, String message) {

            }

            // Credential cleanup and the jump to LoginActivity run here rather than in onSuccess,
            // so the local logout happens even when the request fails. It removes the saved user
            // and pwd entries from the config preferences and then finishes the host activity.
            @Override
            public void onFinished() {
                dismissDialog();
                if (getActivity() != null) {
                    SharedPrefConfig sharedPrefConfig = new SharedPrefConfig();
                    sharedPrefConfig.open(getActivity(), "config");
                    sharedPrefConfig.remove("user");
                    sharedPrefConfig.remove("pwd");
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Builds the popup only once. If the fragment is detached or SetupManager has no money names,
     * mMoneyWindow is left null and showMoneyWindow then shows nothing.
     */
    private void initMoneyWindow() {
        if (mMoneyWindow == null && getActivity() != null) {
            List<String> setupDefaultMoneyList = SetupManager.getInstance().getMoneyNameList();
            if (ListUtil.isEmpty(setupDefaultMoneyList)) {
                return;
            }

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View popView = inflater.inflate(R.layout.pop_window_main_setting_money, null);

            mWindowDefaultMoneyTv = popView.findViewById(R.id.tv_main_setting_window_default_money);
            mWindowDefaultMoneyTv.setText(RunningContext.sUser.defaultMoney);
            mWindowDefaultMoneyTv.setOnClickListener(mOnClickListener);

            ListView moneyLv = popView.findViewById(R.id.lv_main_setting_window_money);

            popView.measure(0, 0);
            MainSettingMoneyLvAdapter lvAdapter = new MainSettingMoneyLvAdapter(getActivity(), setupDefaultMoneyList);
            moneyLv.setAdapter(lvAdapter);
            moneyLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The money name is read from a tag that the row view carries under this id,
                    // and rows without one are ignored.
                    String defaultMoney = (String) view.getTag(R.id.tv_main_setting_lv_money);
                    if (TextUtils.isEmpty(defaultMoney)) {
                        return;
                    }

                    // Choosing the value that is already current only closes the popup, so no
                    // request is sent.
                    if (defaultMoney.equals(RunningContext.sUser.defaultMoney)) {
                        dismissWindow();
                    } else {
                        doChangeDefaultMoney(defaultMoney);
                    }
                }
            });

            // Window height in multiples of the default money view's height: header plus up to 3.6 rows
            double windowHeight = 4.6;
            // For example, 2 money names give 3 label heights (the header plus 2 rows), while 10
            // names stay at 4.6 and the list scrolls. With a 48 px label that is 144 px, or 220 px
            // once the int cast truncates 220.8.
            if (setupDefaultMoneyList.size() <= 3) {
                windowHeight = setupDefaultMoneyList.size() + 1;
            }

            // The popup takes the label's current width and height, so it is sized from the
            // label's laid-out size at the moment of the first tap.
            mMoneyWindow = new PopupWindow(popView, mDefaultMoneyTv.getWidth(), (int) (mDefaultMoneyTv.getHeight() * windowHeight));
            mMoneyWindow.setFocusable(true);
            mMoneyWindow.setOutsideTouchable(false);
            // 设置背景
            mMoneyWindow.setBackgroundDrawable(new BitmapDrawable());
        }
    }

    private void showMoneyWindow() {
        if (mMoneyWindow == null) {
            initMoneyWindow();
        }

        if (mMoneyWindow != null) {
            mMoneyWindow.getContentView().measure(0, 0);
            // The negative y offset lifts the popup by the label's height, so it opens over the
            // label itself with its header row in the label's place.
            mMoneyWindow.showAsDropDown(mDefaultMoneyTv, 0, -mDefaultMoneyTv.getHeight());
        }
    }

    private void dismissWindow() {
        if (mMoneyWindow != null && mMoneyWindow.isShowing()) {
            mMoneyWindow.dismiss();
        }
    }
}
