/*
 * Base screen that gives subclasses a short toast and one progress dialog the user cannot cancel.
 * The dialog is dismissed when the screen is destroyed.
 */
package com.jh.pos.ui;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * Base of every screen: toasts and a progress dialog.
 */
public class BaseActivity extends FragmentActivity {

    private ProgressDialog mProgressDialog;

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showDialog(String msg) {
        // The dialog is created on first use and reused after that, so later calls only change its
        // message.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(msg);
        // Nothing is shown once the activity is finishing, because its window may already be gone.
        if (!isFinishing()) {
            mProgressDialog.show();
        }
    }

    public void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive the activity's
        // window.
        dismissDialog();
        super.onDestroy();
    }
}
