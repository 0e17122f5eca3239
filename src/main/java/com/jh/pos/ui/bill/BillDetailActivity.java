/*
 * Shows the full details of one bill that arrives as a Serializable intent extra. onCreate reads
 * the bill and maps its status to a BillStatusEnum, closing the screen if either is missing, and
 * only then inflates the layout. initView finds the shared views and runs initStatusView, which
 * picks the icon, text and colour for the status and hides rows that do not apply to it. It then
 * runs initItemView, which fills every row from the bill's fields. The back button only finishes
 * the activity.
 */
package com.jh.pos.ui.bill;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.pos.R;
import com.jh.pos.net.response.Bill;
import com.jh.pos.ui.BaseActivity;
import com.jh.pos.utils.BigDecimalUtil;
import com.jh.pos.utils.CommonUtil;
import com.jh.pos.utils.TimeUtil;
import com.jh.pos.utils.enums.BillStatusEnum;

public class BillDetailActivity extends BaseActivity {

    /**
     * Callers must put a Serializable Bill under this key, as MainBillListFragment does when a row
     * is tapped.
     */
    public final static String INTENT_EXTRA_KEY_BILL = "bill";

    private Bill mBill;
    /**
     * Derived from mBill.status in onCreate; the layout is only set once this is non-null, so the
     * view code can switch on it freely.
     */
    private BillStatusEnum mBillStatusEnum;
    private ImageView mStatusIv;
    /**
     * mTargetAmountTv is shared: initStatusView colours it and initItemView sets its text.
     */
    private TextView mStatusTv, mTargetAmountTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBill = (Bill) getIntent().getSerializableExtra(INTENT_EXTRA_KEY_BILL);
        // Without a bill the activity closes before setContentView, so no view code runs.
        if (mBill == null) {
            finish();
            return;
        }
        mBillStatusEnum = BillStatusEnum.valuesBy(mBill.status);
        // A null from valuesBy means the status is not recognised; the screen shows a toast and
        // closes rather than showing a bill it cannot label.
        if (mBillStatusEnum == null) {
            showToast("bill status error");
            finish();
            return;
        }
        // Reached only when both checks passed, so initView can rely on mBill and mBillStatusEnum
        // being set.
        setContentView(R.layout.activity_bill_detail);
        initView();
    }

    private void initView() {
        mStatusIv = findViewById(R.id.iv_bill_detail_status);
        mStatusTv = findViewById(R.id.tv_bill_detail_status);
        mTargetAmountTv = findViewById(R.id.tv_bill_detail_target_amount);
        // Both calls use the views found just above, so they must come after the findViewById
        // lines.
        initStatusView();
        initItemView();
        findViewById(R.id.ib_bill_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initStatusView() {
        // The same status colour is applied to the status text and the target amount.
        int statusColor = CommonUtil.getTextColorByStatus(mBill.status);
        mStatusTv.setTextColor(statusColor);
        mTargetAmountTv.setTextColor(statusColor);
        // Each hidden row is hidden together with its divider (the "ln_" and "line_" pair). Unpaid
        // hides bill code, CNY amount, process and payee; pay failed hides bill code, CNY amount
        // and payee; refund applied or failed hide bill code and CNY amount; the two success
        // states hide nothing. A status with no case keeps the layout's own icon and text and
        // hides no rows.
        switch (mBillStatusEnum) {
            case UN_PAY:
                mStatusIv.setImageResource(R.mipmap.ic_pay);
                mStatusTv.setText("Waiting for Paying!");
                findViewById(R.id.ln_bill_detail_bill_code).setVisibility(View.GONE);
                findViewById(R.id.line_bill_detail_bill_code).setVisibility(View.GONE);
                findViewById(R.id.ln_bill_detail_cny_amount).setVisibility(View.GONE);
                findViewById(R.id.line_bill_detail_cny_amount).setVisibility(View.GONE);
                findViewById(R.id.ln_bill_detail_process).setVisibility(View.GONE);
                findViewById(R.id.line_bill_detail_process).setVisibility(View.GONE);
                findViewById(R.id.ln_bill_detail_payee).setVisibility(View.GONE);
                findViewById(R.id.line_bill_detail_payee).setVisibility(View.GONE);
                break;
            case PAY_SUCCESS:
                mStatusIv.setImageResource(R.mipmap.ic_ok);
                mStatusTv.setText("Pay success!");
                break;
            case PAY_FAILED:
                mStatusIv.setImageResource(R.mipmap.ic_error);
                mStatusTv.setText("Pay failed!");
                findViewById(R.id.ln_bill_detail_bill_code).setVisibility(View.GONE);
                findViewById(R.id.line_bill_detail_bill_code).setVisibility(View.GONE);
                findViewById(R.id.ln_bill_detail_cny_amount).setVisibility(View.GONE);
                findViewById(R.id.line_bill_detail_cny_amount).setVisibility(View.GONE);
                findViewById(R.id.ln_bill_detail_payee).setVisibility(View.GONE);
                findViewById(R.id.line_bill_detail_payee).setVisibility(View.GONE);
                break;
            case APPLY_REFUND:
                mStatusIv.setImageResource(R.mipmap.ic_apply);
                mStatusTv.setText("Apply refund!");
                findViewById(R.id.ln_bill_detail_bill_code).setVisibility(View.GONE);
                findViewById(R.id.line_bill_detail_bill_code).setVisibility(View.GONE);
                findViewById(R.id.ln_bill_detail_cny_amount).setVisibility(View.GONE);
                findViewById(R.id.line_bill_detail_cny_amount).setVisibility(View.GONE);
                break;
            case REFUND_SUCCESS:
                mStatusIv.setImageResource(R.mipmap.ic_gou);
                mStatusTv.setText("Refund success!");
                break;
            case REFUND_FAILED:
                mStatusIv.setImageResource(R.mipmap.ic_cha);
                mStatusTv.setText("Refund failed!");
                findViewById(R.id.ln_bill_detail_bill_code).setVisibility(View.GONE);
                findViewById(R.id.line_bill_detail_bill_code).setVisibility(View.GONE);
                findViewById(R.id.ln_bill_detail_cny_amount).setVisibility(View.GONE);
                findViewById(R.id.line_bill_detail_cny_amount).setVisibility(View.GONE);
                break;
        }
    }

    private void initItemView() {
        TextView billCodeTv = findViewById(R.id.tv_bill_detail_bill_code);
        // Rows are filled even when initStatusView has hidden them.
        billCodeTv.setText(CommonUtil.hideOrderId(mBill.orderId));
        TextView targetAmountUnitTv = findViewById(R.id.tv_bill_detail_target_amount_unit);
        // The target amount goes through fenToYuan, and its currency code is shown beside it in
        // brackets.
        mTargetAmountTv.setText(BigDecimalUtil.fenToYuan(mBill.amountTarget));
        targetAmountUnitTv.setText("(" + mBill.money + ")");
        // With a null exchange the rate row keeps whatever text the layout gives it.
        if (mBill.exchange != null) {
            TextView exchangeRateTv = findViewById(R.id.tv_bill_detail_exchange_rate);
            // Builds "1(<money>) : <rate>(RMB)", so the leading 1 and the rate stand out against
            // the bracketed labels.
            String exchangeDesc = "1(" + mBill.money + ") : " + CommonUtil.exchangeRate(mBill.exchange) + "(RMB)";
            SpannableString exchangeRateSpan = new SpannableString(exchangeDesc);
            // The first span covers index 1 up to the end of "1(<money>) : ". With money "USD"
            // that prefix is 9 characters, so "(USD) : " at indices 1 to 9 is drawn small and the
            // leading "1" keeps full size.
            exchangeRateSpan.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.common_text_size_small)), 1, ("1(" + mBill.money + ") : ").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The second span starts where the rate text ends and runs to the end of the string,
            // shrinking only the trailing "(RMB)".
            exchangeRateSpan.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.common_text_size_small)), ("1(" + mBill.money + ") : " + CommonUtil.exchangeRate(mBill.exchange)).length(), exchangeDesc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            exchangeRateTv.setText(exchangeRateSpan);
        }
        TextView payAmountTv = findViewById(R.id.tv_bill_detail_cny_amount);
        // The CNY row shows amountPay, also converted with fenToYuan.
        payAmountTv.setText(BigDecimalUtil.fenToYuan(mBill.amountPay));
        TextView payeeTv = findViewById(R.id.tv_bill_detail_payee);
        payeeTv.setText(mBill.payerName);
        TextView processTv = findViewById(R.id.tv_bill_detail_process);
        // updateTime is formatted with the time before the date.
        processTv.setText(TimeUtil.parseTimeSecond(mBill.updateTime, "HH:mm:ss yyyy-MM-dd"));
    }
}
