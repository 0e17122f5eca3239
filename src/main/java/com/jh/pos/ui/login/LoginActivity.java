/*
 * Signs a user in and opens MainActivity once both the login request and a setup refresh have
 * completed. onCreate clears the shared session user and restores the saved name and
 * Base64-encoded password from the "config" preferences. If both are present, it starts a login at
 * once. doLoginClick starts two tasks, login and refreshSetup, and each calls goNext when it
 * finishes, either at once or from its callback. goNext counts these calls in goIndex and acts
 * only at the second. A successful login stores RunningContext.sUser and saves the credentials,
 * and an error removes them.
 */
package com.jh.pos.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.jh.pos.R;
import com.jh.pos.RunningContext;
import com.jh.pos.core.SetupManager;
import com.jh.pos.net.BusinessManager;
import com.jh.pos.net.MyCallback;
import com.jh.pos.net.request.impl.user.LoginReq;
import com.jh.pos.net.response.User;
import com.jh.pos.ui.BaseActivity;
import com.jh.pos.ui.MainActivity;
import com.jh.pos.utils.EditTextUtils;
import com.jh.pos.utils.ListUtil;
import com.jh.pos.utils.MD5Util;
import com.jh.pos.utils.SharedPrefConfig;

import java.io.UnsupportedEncodingException;

public class LoginActivity extends BaseActivity {

    private EditText mUserNameEt;
    private EditText mPwdEt;
    private ImageButton mLoginBtn;

    /**
     * Counts how many of the two tasks started by doLoginClick have finished. It is reset to 0
     * before each attempt, so a retry needs two fresh completions.
     */
    private int goIndex = 0;

    private SharedPrefConfig mSharedPrefConfig;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing the session user makes login() send a real request instead of treating a
        // leftover user as already signed in.
        RunningContext.sUser = null;
        setContentView(R.layout.activity_login);
        initView();

        // Starts an early setup refresh with no callback. If it has filled the money support list
        // before login, refreshSetup() below counts as done without another request.
        SetupManager.getInstance().refreshSetup(null);

        mSharedPrefConfig = new SharedPrefConfig();
        mSharedPrefConfig.open(this, "config");
        String userName = mSharedPrefConfig.getString("user", "");
        String password = mSharedPrefConfig.getString("pwd", "");
        String decodePwd = null;
        // The stored value is the Base64 of the password's UTF-8 bytes, written in login's
        // onSuccess. If decoding throws, decodePwd stays null and no automatic login happens.
        if (!TextUtils.isEmpty(password)) {
            try {
                decodePwd = new String(Base64.decode(password, Base64.NO_WRAP), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        mUserNameEt.setText(userName);
        mPwdEt.setText(decodePwd);

        // Both saved values are present, so the login runs without a tap.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(decodePwd)) {
            doLoginClick();
        }

    }

    private void initView() {
        mUserNameEt = findViewById(R.id.et_login_username);
        mPwdEt = findViewById(R.id.et_login_password);
        mLoginBtn = findViewById(R.id.iv_login);

        mLoginBtn.setOnClickListener(mOnClickListener);

        EditTextUtils.clearButtonListener(mUserNameEt, findViewById(R.id.iv_login_clear_username));
        EditTextUtils.clearButtonListener(mPwdEt, findViewById(R.id.iv_login_clear_password));
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_login:
                    doLoginClick();
                    break;
                default:
                    break;
            }
        }
    };

    private void doLoginClick() {
        String username = mUserNameEt.getText().toString();
        String pwd = mPwdEt.getText().toString();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd)) {
            showToast("input error");
        } else {
            // The progress dialog stays up until goNext sees both tasks finished.
            showDialog("");
            // The counter is reset before either task starts because either one may call goNext
            // synchronously.
            goIndex = 0;
            login(username, pwd);
            refreshSetup();
        }
    }

    private void login(final String username, final String pwd) {
        // With a user already set, the login task counts as finished at once.
        if (RunningContext.sUser != null) {
            goNext();
        } else {
            // The server receives the MD5 of the password. The preferences keep a Base64 copy of
            // the typed password so it can be put back into the field next time.
            LoginReq req = new LoginReq(username, MD5Util.md5Encode(pwd));
            BusinessManager.getInstance().sendRequest(req, new MyCallback<User>() {
                @Override
                public void onSuccess(User result, String code) {
                    if (result == null) {
                        showToast("login failed");
                    } else {
                        RunningContext.sUser = result;

                        String encodePwd = null;
                        try {
                            encodePwd = Base64.encodeToString(pwd.getBytes("utf-8"), Base64.NO_WRAP);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mSharedPrefConfig.putString("user", username);
                        // The password is written only when encoding succeeded. Otherwise the
                        // previously saved value stays.
                        if (!TextUtils.isEmpty(encodePwd)) {
                            mSharedPrefConfig.putString("pwd", encodePwd);
                        }
                    }
                }

                @Override
                public void onError(String errorCode, String message) {
                    showToast(message);
                    // Dropping the saved credentials after an error stops the next onCreate from
                    // logging in again with the same values.
                    mSharedPrefConfig.remove("user");
                    mSharedPrefConfig.remove("pwd");
                }

                @Override
                public void onFinished() {
                    // goNext is called here instead of in onSuccess or onError, so a failed login
                    // also counts toward the two completions and the dialog still closes.
                    goNext();
                }
            });
        }

    }

    private void refreshSetup() {
        // A non-empty money support list means setup data is already loaded, so this task counts
        // as finished immediately.
        if (!ListUtil.isEmpty(SetupManager.getInstance().getMoneySupport())) {
            goNext();
        } else {
            SetupManager.getInstance().refreshSetup(new SetupManager.SetupCallback() {
                @Override
                public void onResult(boolean isSuccess) {
                }

                @Override
                public void onFinished() {
                    goNext();
                }
            });
        }
    }

    // Called once by the login and once by the setup refresh; proceeds after both have finished.
    private void goNext() {
        goIndex++;
        if (goIndex >= 2) {
            dismissDialog();
            // A null user means the login failed; its error toast has already been shown, and the
            // screen stays open for another try.
            if (RunningContext.sUser != null) {
                // A signed-in user without any money support entries is still treated as a failed
                // login and stays on this screen.
                if (ListUtil.isEmpty(SetupManager.getInstance().getMoneySupport())) {
                    showToast("login failed");
                } else {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
            }
        }
    }
}
