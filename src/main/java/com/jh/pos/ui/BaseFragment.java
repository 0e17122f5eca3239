/*
 * Fragment base whose toast and dialog helpers forward to the hosting BaseActivity. If
 * getActivity() returns null or another activity type, the instanceof check fails and the call
 * does nothing, so calling them while detached is harmless.
 */
package com.jh.pos.ui;

import android.support.v4.app.Fragment;

/**
 * Hands toasts and the progress dialog on to its BaseActivity.
 */
public class BaseFragment extends Fragment {

    public void showToast(String msg) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showToast(msg);
        }
    }

    public void showDialog(String msg) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showDialog(msg);
        }
    }

    public void dismissDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissDialog();
        }
    }
}
