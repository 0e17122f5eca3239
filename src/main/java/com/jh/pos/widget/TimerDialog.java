/*
 * Shows a one-button message dialog that counts down about three and a half seconds, then
 * dismisses itself and finishes the Activity hosting it. Setters store the message and button
 * before show. onCreate, run on the first show, fills the views, wires the click area and starts
 * the CountDownTimer, which onStop cancels.
 */
package com.jh.pos.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jh.pos.R;

public class TimerDialog extends Dialog {
    /**
     * Must be an Activity, since onFinish casts it to finish the host; it also supplies the
     * WindowManager for sizing.
     */
    private Context mContext;
    private TextView mMsgView;
    private TextView mOkBtn;
    private String mMsg;
    private String mOkStr;
    private TextView mCountDownTv;

    private View.OnClickListener mOkClick;

    private CountDownTimer mTimer;

    public TimerDialog(Context context) {
        super(context, R.style.base_dialog);
        mContext = context;
    }


    private View.OnClickListener mDefaultOkClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOkClick != null) {
                mOkClick.onClick(v);
            }
            dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉头部消息栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_change_pwd_msg);
        mMsgView = findViewById(R.id.tv_msg);
        mOkBtn = findViewById(R.id.tv_done);
        mCountDownTv = findViewById(R.id.tv_change_pwd_timer);
        mMsgView.setText(mMsg);

        if (TextUtils.isEmpty(mOkStr)) {
            mOkStr = "OK";
        }
        mOkBtn.setText(mOkStr);
        // A caller's listener is attached directly to the bottom container, not wrapped, so that
        // click does not dismiss the dialog unless the listener does. Without a listener,
        // mDefaultOkClick dismisses. The click target is ln_change_pwd_bottom, not the button text
        // view.
        if (mOkClick != null) {
            findViewById(R.id.ln_change_pwd_bottom).setOnClickListener(mOkClick);
        } else {
            findViewById(R.id.ln_change_pwd_bottom).setOnClickListener(mDefaultOkClick);
        }

        // Ticks come each second and integer division truncates the remaining time, so the first
        // tick near 3500 ms shows "(3s)" and the next, near 2500 ms, shows "(2s)".
        mTimer = new CountDownTimer(3500, 1000) {
            public void onTick(long millisUntilFinished) {
                int time = (int) (millisUntilFinished / 1000);
                mCountDownTv.setText("(" + time + "s)");
            }

            public void onFinish() {
                // The dialog is dismissed first, and the host is finished only if it is not
                // already finishing, so an Activity is never finished twice.
                dismiss();
                if (mContext != null && !((Activity) mContext).isFinishing()) {
                    ((Activity) mContext).finish();
                }
            }
        }.start();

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
    public TimerDialog setMsg(String msg) {
        mMsg = msg;
        return this;
    }

    /**
     * 确认按钮
     */
    public TimerDialog setOkButton(String text, View.OnClickListener okClickListener) {
        mOkClick = okClickListener;
        mOkStr = text;
        return this;
    }

    @Override
    protected void onStop() {
        // A dialog dismissed before the countdown ends leaves its host alone.
        mTimer.cancel();
        super.onStop();
    }

    @Override
    public void show() {
        if (!isShowing()) {
            super.show();
        }
    }
}
