/*
 * Shows a centered message dialog with OK and cancel buttons, set up by chaining setMsg,
 * setOkButton and setCancelButton before show. The setters only store values. onCreate, which runs
 * on the first show, copies them into the views, so later changes are not displayed. Each button
 * runs the caller's listener, if any, then dismisses the dialog.
 */
package com.jh.pos.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jh.pos.R;

public class CommonDialog extends Dialog {

    private Context mContext;
    private TextView mMsgView;
    private TextView mOkBtn;
    private TextView mCancelBtn;
    private String mMsg;
    private String mOkStr;
    private String mCancelStr;
    private View.OnClickListener mOkClick;
    private View.OnClickListener mCancelClick;

    public CommonDialog(Context context) {
        super(context, R.style.base_dialog);
        mContext = context;
    }

    /**
     * Wraps the caller's OK listener so the dialog is dismissed after it runs, even when no
     * listener was set.
     */
    private View.OnClickListener mDefaultOkClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOkClick != null) {
                mOkClick.onClick(v);
            }
            dismiss();
        }
    };
    private View.OnClickListener mDefaultCancelClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCancelClick != null) {
                mCancelClick.onClick(v);
            }
            dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉头部消息栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Content is set after requestWindowFeature because window features can only be requested
        // before content is added.
        setContentView(R.layout.dlg_jr_selection);
        mMsgView = findViewById(R.id.tv_msg);
        mOkBtn = findViewById(R.id.tv_ok);
        mCancelBtn = findViewById(R.id.tv_cancel);
        mMsgView.setText(mMsg);
        // Empty or null labels fall back to "cancel" and "ok".
        if (TextUtils.isEmpty(mCancelStr)) {
            mCancelStr = "cancel";
        }
        mCancelBtn.setText(mCancelStr);
        mCancelBtn.setOnClickListener(mDefaultCancelClick);
        if (TextUtils.isEmpty(mOkStr)) {
            mOkStr = "ok";
        }
        mOkBtn.setText(mOkStr);
        mOkBtn.setOnClickListener(mDefaultOkClick);

        // mContext supplies the WindowManager; an 800-pixel-wide display gives a 600-pixel dialog.
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //修改dialog的宽度为屏幕宽度的75%
        lp.width = (int) (display.getWidth() * 0.75); //设置宽度
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * 提示
     */
    public CommonDialog setMsg(String msg) {
        mMsg = msg;
        return this;
    }

    /**
     * 确认按钮
     */
    public CommonDialog setOkButton(String text, View.OnClickListener okClickListener) {
        mOkClick = okClickListener;
        mOkStr = text;
        return this;
    }

    /**
     * 取消按钮
     */
    public CommonDialog setCancelButton(String text, View.OnClickListener cancelClickListener) {
        mCancelClick = cancelClickListener;
        mCancelStr = text;
        return this;
    }

    @Override
    public void show() {
        // Repeated calls while the dialog is visible do nothing.
        if (!isShowing()) {
            super.show();
        }
    }

}
