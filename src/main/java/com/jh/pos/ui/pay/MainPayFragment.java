/*
 * Provides a numeric keypad for entering a payment amount and hands the amount, multiplied by 100
 * into a whole number, to the scan-to-pay or QR-code payment screen. sb holds the typed characters
 * and mAmountTv shows them, or "0" when sb is empty. The C key removes the last character on a tap
 * and clears the entry on a long press. mLastLongPressedTime lets the tap that follows a long
 * press be ignored. The currency label is filled from RunningContext.sUser.defaultMoney on resume
 * and whenever the fragment is shown again.
 */
package com.jh.pos.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jh.pos.R;
import com.jh.pos.RunningContext;
import com.jh.pos.ui.BaseFragment;
import com.jh.pos.utils.CommonUtil;

import java.math.BigDecimal;

public class MainPayFragment extends BaseFragment {

    private View mRootView;
    private TextView mUnitTv;
    private TextView mAmountTv;
    /**
     * The raw keypad entry. It is empty while the display shows "0", so that "0" is not part of
     * the entry.
     */
    private StringBuilder sb = new StringBuilder();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_main_pay, container, false);
        initView();
        return mRootView;
    }

    private void initView() {
        mUnitTv = mRootView.findViewById(R.id.tv_main_pay_unit);
        mAmountTv = mRootView.findViewById(R.id.tv_main_pay_amount);

        mRootView.findViewById(R.id.iv_main_pay_scan).setOnClickListener(mOnClickListener);
        mRootView.findViewById(R.id.iv_main_pay_qrcode).setOnClickListener(mOnClickListener);

        mRootView.findViewById(R.id.tv_main_pay_keyboard_0).setOnClickListener(mOnClickListener);
        mRootView.findViewById(R.id.tv_main_pay_keyboard_1).setOnClickListener(mOnClickListener);
        mRootView.findViewById(R.id.tv_main_pay_keyboard_2).setOnClickListener(mOnClickListener);
        mRootView.findViewById(R.id.tv_main_pay_keyboard_3).setOnClickListener(mOnClickListener);
        mRootView.findViewById(R.id.tv_main_pay_keyboard_4).setOnClickListener(mOnClickListener);
        mRootView.findViewById(R.id.tv_main_pay_keyboard_5).setOnClickListener(mOnClickListener);
        mRootView.findViewById(R.id.tv_main_pay_keyboard_6).setOnClickListener(mOnClickListener);
        mRootView.findViewById(R.id.tv_main_pay_keyboard_7).setOnClickListener(mOnClickListener);
        mRootView.findViewById(R.id.tv_main_pay_keyboard_8).setOnClickListener(mOnClickListener);
        mRootView.findViewById(R.id.tv_main_pay_keyboard_9).setOnClickListener(mOnClickListener);
        mRootView.findViewById(R.id.tv_main_pay_keyboard_dot).setOnClickListener(mOnClickListener);
        mRootView.findViewById(R.id.tv_main_pay_keyboard_c).setOnLongClickListener(new View
                .OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false lets the normal click fire as well after the long press. The
                // timestamp recorded here lets the click listener skip that click.
                sb.delete(0, sb.length());
                mAmountTv.setText(String.valueOf(0));
                mLastLongPressedTime = System.currentTimeMillis();
                return false;
            }
        });

        mRootView.findViewById(R.id.tv_main_pay_keyboard_c).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore the click that follows a long press clearing the amount
                if (System.currentTimeMillis() - mLastLongPressedTime > 100) {
                    // With one character left, deleting it would leave an empty entry, so the
                    // buffer is cleared and the display falls back to "0". For example, "5"
                    // becomes "0".
                    if (sb.length() > 1) {
                        sb.delete(sb.length() - 1, sb.length());
                        mAmountTv.setText(sb.toString());
                    } else {
                        sb.delete(0, sb.length());
                        mAmountTv.setText(String.valueOf(0));
                    }
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onResume does not run when the fragment is only hidden and shown again, so the currency
        // label is also refreshed here.
        if (!isHidden() && RunningContext.sUser != null) {
            mUnitTv.setText(RunningContext.sUser.defaultMoney);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_main_pay_keyboard_0:
                case R.id.tv_main_pay_keyboard_1:
                case R.id.tv_main_pay_keyboard_2:
                case R.id.tv_main_pay_keyboard_3:
                case R.id.tv_main_pay_keyboard_4:
                case R.id.tv_main_pay_keyboard_5:
                case R.id.tv_main_pay_keyboard_6:
                case R.id.tv_main_pay_keyboard_7:
                case R.id.tv_main_pay_keyboard_8:
                case R.id.tv_main_pay_keyboard_9:
                case R.id.tv_main_pay_keyboard_dot:
                    doKeyBoardClick(v);
                    break;
                case R.id.iv_main_pay_scan:
                    doScanClick();
                    break;
                case R.id.iv_main_pay_qrcode:
                    doQrcodeClick();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Time in milliseconds of the last long press on C. It stays 0 until the first long press.
     */
    private long mLastLongPressedTime;

    @Override
    public void onResume() {
        super.onResume();
        if (RunningContext.sUser != null) {
            mUnitTv.setText(RunningContext.sUser.defaultMoney);
        }
    }

    private void doScanClick() {
        if (getActivity() == null) {
            return;
        }
        String amount = mAmountTv.getText().toString();
        // The displayed text is parsed again, and only an amount above zero continues. The shown
        // "0" does nothing here.
        if (!TextUtils.isEmpty(amount) && new BigDecimal(amount).compareTo(BigDecimal.ZERO) > 0) {
            // Scales the amount by 100 and truncates it to a long. For example, "12.34" becomes
            // 1234.
            BigDecimal amountDecimal = new BigDecimal(amount).multiply(new BigDecimal("100"));
            long amountL = amountDecimal.longValue();
            Intent intent = new Intent(getActivity(), ScanPayActivity.class);
            intent.putExtra(ScanPayActivity.INTENT_EXTRA_KEY_AMOUNT, amountL);
            startActivity(intent);
        }

    }

    private void doQrcodeClick() {
        String amount = mAmountTv.getText().toString();
        if (!TextUtils.isEmpty(amount) && new BigDecimal(amount).compareTo(BigDecimal.ZERO) > 0) {
            if (getActivity() == null) {
                return;
            }
            BigDecimal amountDecimal = new BigDecimal(amount).multiply(new BigDecimal("100"));
            long amountL = amountDecimal.longValue();
            Intent intent = new Intent(getActivity(), QrcodePayActivity.class);
            intent.putExtra(QrcodePayActivity.INTENT_EXTRA_KEY_AMOUNT, amountL);
            startActivity(intent);
        } else {
            showToast("Please input amount.");
        }

    }

    private void doKeyBoardClick(View v) {
        // Appends the label of the pressed key, a digit or ".", before the checks below decide
        // whether it stays.
        sb.append(((TextView) v).getText());
        String sbStr = sb.toString();
        // A leading dot is rewritten as "0.", so an empty entry plus "." becomes "0.".
        if (".".equals(sbStr)) {
            sb.deleteCharAt(0);
            sb.append("0.");
        } else if (sbStr.length() == 2 && sbStr.startsWith("0") && !sbStr.endsWith(".")) {
            sb.deleteCharAt(0);
        } else if (!CommonUtil.isAmount(sbStr) || (new BigDecimal(sbStr).compareTo(new
                BigDecimal("100000000")) >= 0)) {
            // Undoes the key just appended when CommonUtil.isAmount rejects the text or the value
            // reaches 100000000. For example, "99999999" plus "0" is refused, and the display
            // stays unchanged.
            sb.deleteCharAt(sb.length() - 1);
            return;
        }
        mAmountTv.setText(sb.toString());
    }
}
