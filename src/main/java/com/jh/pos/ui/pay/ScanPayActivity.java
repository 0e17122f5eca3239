/*
 * Takes a payment by reading a customer's payment code with the camera and charging the amount
 * passed in. onCreate finishes at once when the amount is missing or 0. Otherwise it puts a zxing
 * CaptureFragment with a custom layout into fl_my_container. Each decoded code goes to pay(),
 * which sends the code, the amount and the user's default currency while a progress dialog is
 * shown. A returned bill opens BillDetailActivity, and an error opens ScanFailedActivity.
 */
package com.jh.pos.ui.pay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.jh.pos.R;
import com.jh.pos.RunningContext;
import com.jh.pos.net.BusinessManager;
import com.jh.pos.net.MyCallback;
import com.jh.pos.net.request.impl.pay.ScanPayReq;
import com.jh.pos.net.response.Bill;
import com.jh.pos.ui.BaseActivity;
import com.jh.pos.ui.bill.BillDetailActivity;
import com.jh.pos.widget.CommonTitleBar;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class ScanPayActivity extends BaseActivity {

    /**
     * Intent extra key for the amount, a long equal to the entered value times 100.
     */
    public static final String INTENT_EXTRA_KEY_AMOUNT = "amount";

    private CommonTitleBar mCommonTitleBar;

    private long mAmount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAmount = getIntent().getLongExtra(INTENT_EXTRA_KEY_AMOUNT, 0);
        if (mAmount == 0) {
            finish();
        } else {
            setContentView(R.layout.activity_scan_pay);
            initView();
        }
    }

    private void initView() {
        mCommonTitleBar = findViewById(R.id.common_title_bar);
        mCommonTitleBar.setTitle(R.string.scan_pay_title);
        mCommonTitleBar.changeModeTransparent();
        initCaptureView();
    }

    private void initCaptureView() {
        CaptureFragment captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.fragment_my_camera);
        captureFragment.setAnalyzeCallback(new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                // Shows the decoded text briefly, then charges it right away.
                showToast(result);
                pay(result);
            }

            @Override
            public void onAnalyzeFailed() {
            }
        });

        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container,
                captureFragment).commit();
    }

    private void pay(String payCode) {
        // The request is built with its endpoint path and RunningContext.sUser's default currency.
        ScanPayReq scanPayReq = new ScanPayReq("/pay/scan/action/pay",
                payCode, mAmount, RunningContext.sUser.defaultMoney);
        showDialog("");
        BusinessManager.getInstance().sendRequest(scanPayReq, new MyCallback<Bill>() {
            @Override
            public void onSuccess(Bill result, String code) {
                if (result != null) {
                    Intent intent = new Intent(ScanPayActivity.this, BillDetailActivity.class);
                    intent.putExtra(BillDetailActivity.INTENT_EXTRA_KEY_BILL, result);
                    startActivity(intent);
                }
                // Finishes on every success, even without a bill, in which case no detail screen
                // opens.
                finish();
            }

            @Override
            public void onError(String errorCode, String message) {
                // After an error this activity stays open beneath the failure screen.
                startActivity(new Intent(ScanPayActivity.this, ScanFailedActivity.class));
            }

            @Override
            public void onFinished() {
                // The dialog is dismissed here so that both success and error close it.
                dismissDialog();
            }
        });
    }
}
