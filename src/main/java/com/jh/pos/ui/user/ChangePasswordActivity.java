/*
 * Lets the logged-in user change their password using three fields, each with an eye button that
 * toggles its input type. On submit the input is checked locally, and then a ResetPasswordReq is
 * sent with MD5 hashes of the old and new passwords and sUser's name. A successful reply replaces
 * RunningContext.sUser with the returned User and shows a TimerDialog whose OK button closes the
 * screen. Problems found by the local checks appear in the tips text, while server errors are
 * shown as toasts.
 */
package com.jh.pos.ui.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.pos.R;
import com.jh.pos.RunningContext;
import com.jh.pos.net.BusinessManager;
import com.jh.pos.net.MyCallback;
import com.jh.pos.net.request.impl.user.ResetPasswordReq;
import com.jh.pos.net.response.User;
import com.jh.pos.ui.BaseActivity;
import com.jh.pos.utils.MD5Util;
import com.jh.pos.widget.CommonTitleBar;
import com.jh.pos.widget.TimerDialog;

public class ChangePasswordActivity extends BaseActivity {

    private CommonTitleBar mCommonTitleBar;
    private EditText mOldPwdEt;
    private ImageView mOldHideIv;
    private EditText mPwdEt;
    private ImageView mPwdHideIv;
    private EditText mPwdConfirmEt;
    private ImageView mPwdConfirmHideIv;
    private TextView mTipsTv;
    private ImageButton mSubmitIb;

    /**
     * Success dialog, kept in a field so that onDestroy can dismiss it if the activity is
     * destroyed while the dialog is showing.
     */
    private TimerDialog mTimerDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initView();
    }

    private void initView() {
        mCommonTitleBar = findViewById(R.id.common_title_bar);
        mOldPwdEt = findViewById(R.id.et_change_pwd_old);
        mOldHideIv = findViewById(R.id.iv_change_pwd_old_eye);
        mPwdEt = findViewById(R.id.et_change_pwd_password);
        mPwdHideIv = findViewById(R.id.iv_change_pwd_password_eye);
        mPwdConfirmEt = findViewById(R.id.et_change_pwd_confirm);
        mPwdConfirmHideIv = findViewById(R.id.iv_change_pwd_confirm_eye);
        mTipsTv = findViewById(R.id.tv_change_pwd_tips);
        mSubmitIb = findViewById(R.id.ib_change_pwd_submit);

        mCommonTitleBar.setTitle(R.string.change_pwd_title);
        mOldHideIv.setOnClickListener(mOnClickListener);
        mPwdHideIv.setOnClickListener(mOnClickListener);
        mPwdConfirmHideIv.setOnClickListener(mOnClickListener);
        mSubmitIb.setOnClickListener(mOnClickListener);
    }

    /**
     * Each eye button flips its own field between two input-type values, matching on exactly
     * TYPE_TEXT_VARIATION_PASSWORD, and swaps its icon to match; the submit button runs doSubmit.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_change_pwd_old_eye:
                    // A field whose input type is any other value takes the else branch first, so
                    // the first tap sets the bare password variation.
                    if (mOldPwdEt.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                        mOldHideIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_eye_hide));
                        mOldPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        mOldHideIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_eye_show));
                        mOldPwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                    break;

                case R.id.iv_change_pwd_password_eye:
                    if (mPwdEt.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                        mPwdHideIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_eye_hide));
                        mPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        mPwdHideIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_eye_show));
                        mPwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                    break;

                case R.id.iv_change_pwd_confirm_eye:
                    if (mPwdConfirmEt.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                        mPwdConfirmHideIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_eye_hide));
                        mPwdConfirmEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        mPwdConfirmHideIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_eye_show));
                        mPwdConfirmEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                    break;

                case R.id.ib_change_pwd_submit:
                    doSubmit();
                    break;
            }
        }
    };

    private void doSubmit() {
        // Clears the previous message so that a stale tip does not remain after a new attempt.
        mTipsTv.setText("");

        String oldPwd = mOldPwdEt.getText().toString();
        String pwd = mPwdEt.getText().toString();
        String pwdConfirm = mPwdConfirmEt.getText().toString();

        // The checks run in a fixed order and stop at the first failure, so only one tip shows.
        // For example, old 'abc123' with new and confirm both 'abc123' passes the empty and match
        // checks and is then rejected as equal to the old password.
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwdConfirm)) {
            mTipsTv.setText("The password must not be empty.");
            return;
        }

        if (!pwd.equals(pwdConfirm)) {
            mTipsTv.setText("The confirm password must be the same as password.");
            return;
        }

        if (oldPwd.equals(pwd)) {
            mTipsTv.setText("The new password must not be the same as the old one.");
            return;
        }

        // A five-character new password such as 'abc12' is rejected here, while six or more
        // characters pass.
        if (pwd.length() < 6) {
            mTipsTv.setText("The length of password must be bigger than 6.");
            return;
        }

        // Only the MD5 hashes of the two passwords go into the request, not the typed text.
        String newPwdMd5 = MD5Util.md5Encode(pwd);
        String oldPwdMd5 = MD5Util.md5Encode(oldPwd);

        ResetPasswordReq req = new ResetPasswordReq(oldPwdMd5, RunningContext.sUser.name, newPwdMd5);

        showDialog("");
        BusinessManager.getInstance().sendRequest(req, new MyCallback<User>() {
            @Override
            public void onSuccess(User result, String code) {
                if (result == null) {
                    showToast("user info is null");
                } else {
                    // The returned User replaces the shared session object, so code that reads
                    // RunningContext.sUser afterwards sees the updated record.
                    RunningContext.sUser = result;

                    // No dialog is shown if the activity is already finishing, because a dialog
                    // cannot be attached to a window that is being torn down.
                    if (isFinishing()) {
                        return;
                    }

                    mTimerDialog = new TimerDialog(ChangePasswordActivity.this);
                    mTimerDialog.setMsg("Your password has been changed successfully.");
                    // The dialog is not cancelable, so its OK button is the only way out, and that
                    // button both dismisses the dialog and closes the screen.
                    mTimerDialog.setCancelable(false);
                    mTimerDialog.setOkButton("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTimerDialog.dismiss();
                            ChangePasswordActivity.this.finish();
                        }
                    });
                    mTimerDialog.show();
                }
            }

            @Override
            public void onError(String errorCode, String message) {
                showToast(message);
            }

            @Override
            public void onFinished() {
                // Hides the progress dialog that was opened before the request was sent.
                dismissDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissing here stops the dialog from outliving its activity's window.
        if (mTimerDialog != null) {
            mTimerDialog.dismiss();
            mTimerDialog = null;
        }
        super.onDestroy();
    }
}
