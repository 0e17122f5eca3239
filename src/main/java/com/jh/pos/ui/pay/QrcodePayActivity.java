/*
 * Shows a QR code for a fixed amount, waits until the order behind it is paid, and offers to renew
 * the code after it expires. onCreate reads the amount passed in and finishes at once if it is 0.
 * It then starts loadQrcode, which requests a code for that amount in the user's default currency,
 * and queryPayOrder, which checks the order every 10 seconds once mScanInfo exists. Each code
 * request is followed by a 2-minute timer that opens the refresh dialog. needRefresh is true while
 * polling and prompting should continue; onDestroy clears it, cancels pending timers and closes
 * the current code.
 */
package com.jh.pos.ui.pay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.pos.R;
import com.jh.pos.RunningContext;
import com.jh.pos.net.BusinessManager;
import com.jh.pos.net.MyCallback;
import com.jh.pos.net.request.impl.pay.CloseQrcodeReq;
import com.jh.pos.net.request.impl.pay.GenQrcodeReq;
import com.jh.pos.net.request.impl.pay.QueryPayOrderReq;
import com.jh.pos.net.response.Bill;
import com.jh.pos.net.response.ScanInfo;
import com.jh.pos.ui.BaseActivity;
import com.jh.pos.ui.bill.BillDetailActivity;
import com.jh.pos.utils.BigDecimalUtil;
import com.jh.pos.utils.CommonUtil;
import com.jh.pos.widget.CommonDialog;
import com.jh.pos.widget.CommonTitleBar;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class QrcodePayActivity extends BaseActivity {

    /**
     * Intent extra key for the amount, a long that MainPayFragment sets to the entered value times
     * 100. A missing or 0 value makes onCreate finish.
     */
    public static final String INTENT_EXTRA_KEY_AMOUNT = "amount";

    private CommonTitleBar mCommonTitleBar;

    private ImageView mQrcodeIv;
    private TextView targetMoneyTv;
    private TextView targetAmountTv;
    private TextView payMoneyTv;
    private TextView payAmountTv;
    private TextView exchangeRateTv;

    private long mAmount;

    /**
     * The latest code from the server, null until the first successful request. Its orderId drives
     * polling and its id is used to close the code.
     */
    private ScanInfo mScanInfo;
    private CommonDialog mRefreshDialog;

    /**
     * Cleared when the order is settled or the activity is destroyed. After that, no further
     * polls, code requests or expiry dialogs start.
     */
    private boolean needRefresh = true;

    // Posts the expiry and poll timers, so that onDestroy can remove them.
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAmount = getIntent().getLongExtra(INTENT_EXTRA_KEY_AMOUNT, 0);
        if (mAmount == 0) {
            finish();
        } else {
            setContentView(R.layout.activity_qrcode_pay);
            initView();
            // Both tasks start together because the poll simply waits while mScanInfo is still
            // null.
            loadQrcode();
            queryPayOrder();
        }
    }

    private void initView() {
        mCommonTitleBar = findViewById(R.id.common_title_bar);
        mQrcodeIv = findViewById(R.id.iv_qrcode_pay_qrcode);
        mCommonTitleBar.setTitle(R.string.qrcode_pay_title);
        mCommonTitleBar.changeModeBlue();

    }

    private void refreshUi(String textContent) {
        // Renders the code text as a 400 by 400 bitmap. When no bitmap comes back, the previous
        // image is kept while the labels still update.
        Bitmap bmp = CodeUtils.createImage(textContent, 400, 400, null);
        if (bmp != null) {
            mQrcodeIv.setImageBitmap(bmp);
        }

        targetMoneyTv = findViewById(R.id.tv_qrcode_pay_target_money);
        targetMoneyTv.setText(mScanInfo.money);
        targetAmountTv = findViewById(R.id.tv_qrcode_pay_target_amount);
        targetAmountTv.setText(BigDecimalUtil.fenToYuan(mScanInfo.amountTarget));
        payMoneyTv = findViewById(R.id.tv_qrcode_pay_pay_money);
        payMoneyTv.setText("RMB");
        payAmountTv = findViewById(R.id.tv_qrcode_pay_pay_amount);
        payAmountTv.setText(BigDecimalUtil.fenToYuan(mScanInfo.amountPay));
        exchangeRateTv = findViewById(R.id.tv_qrcode_pay_exchange_rate);
        // Produces text like "Exchange Rate: <money>:RMB=100:<value>", with the value taken from
        // CommonUtil.exchangeRateByHundred.
        exchangeRateTv.setText("Exchange Rate: " + mScanInfo.money + ":RMB=100:" + CommonUtil
                .exchangeRateByHundred(mScanInfo.exchange));

    }

    private void loadQrcode() {
        if (needRefresh) {
            GenQrcodeReq genQrcodeReq = new GenQrcodeReq(mAmount, RunningContext.sUser
                    .defaultMoney);
            BusinessManager.getInstance().sendRequest(genQrcodeReq, new MyCallback<ScanInfo>() {
                @Override
                public void onSuccess(ScanInfo result, String code) {
                    // A response without a URL leaves mScanInfo as it was. On the first request,
                    // the poll therefore keeps waiting.
                    if (result == null || TextUtils.isEmpty(result.url)) {
                        showToast("get scan info error");
                    } else {
                        mScanInfo = result;
                        refreshUi(result.url);
                    }
                }

                @Override
                public void onError(String errorCode, String message) {
                    showToast(message);
                }

                // The expiry timer is posted from onFinished, so it starts 120000 ms after both
                // successful and failed requests.
                @Override
                public void onFinished() {
                    // Ask to refresh once the qrcode has expired
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showRefreshDialog();
                        }
                    }, 2 * 60 * 1000);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared first so that any network callback arriving after destruction starts no new poll
        // and no dialog.
        needRefresh = false;
        mHandler.removeCallbacksAndMessages(null);
        if (mScanInfo != null) {
            // Tells the server to close the code currently displayed.
            closeQrCode(mScanInfo.id);
        }
        if (mRefreshDialog != null) {
            mRefreshDialog.dismiss();
            mRefreshDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Sends the close request without waiting for or acting on its outcome.
     */
    private void closeQrCode(String qrcodeId) {
        CloseQrcodeReq req = new CloseQrcodeReq(qrcodeId);
        BusinessManager.getInstance().sendRequest(req, new MyCallback<Void>() {
            @Override
            public void onSuccess(Void result, String code) {

            }

            @Override
            public void onError(String errorCode, String message) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    // Polls the order status until it is no longer pending. An answer with no bill or no status
    // counts as pending.
    private void queryPayOrder() {
        // Each run posts at most one follow-up, so only one check is pending at a time until
        // needRefresh turns false.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (needRefresh) {
                    // No code yet, so the check is tried again after another 10 seconds without a
                    // request.
                    if (mScanInfo == null) {
                        queryPayOrder();
                    } else {
                        BusinessManager.getInstance().sendRequest(new
                                QueryPayOrderReq(mScanInfo.orderId), new MyCallback<Bill>() {

                            @Override
                            public void onSuccess(Bill result, String code) {
                                // A status of 0 or a missing bill or status counts as pending; any
                                // other status opens the bill detail screen.
                                if (result == null || result.status == null || result.status.intValue() == 0) {
                                    queryPayOrder();
                                } else {
                                    Intent intent = new Intent(QrcodePayActivity.this,
                                            BillDetailActivity.class);
                                    intent.putExtra(BillDetailActivity.INTENT_EXTRA_KEY_BILL, result);
                                    startActivity(intent);
                                    // needRefresh is cleared before finishing so no later timer
                                    // polls or prompts.
                                    needRefresh = false;
                                    finish();
                                }

                            }

                            @Override
                            public void onError(String errorCode, String message) {
                                // A failed query is retried on the same 10-second schedule.
                                queryPayOrder();
                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                    }
                }
            }
        }, 10 * 1000);
    }


    private void showRefreshDialog() {
        if (needRefresh) {
            // The dialog is built once and shown again at later expiries.
            if (mRefreshDialog == null) {
                mRefreshDialog = new CommonDialog(this);
                mRefreshDialog.setMsg("The qrcode is expired. Refresh it or not?");
                mRefreshDialog.setCancelable(false);
                mRefreshDialog.setOkButton("Yes", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "Yes" closes the old code and requests a new one. The new request
                        // schedules the next expiry timer, and a successful result replaces
                        // mScanInfo, so polling follows the new order.
                        mRefreshDialog.dismiss();
                        if (mScanInfo != null) {
                            closeQrCode(mScanInfo.id);
                        }
                        loadQrcode();
                    }
                });
                mRefreshDialog.setCancelButton("No", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "No" leaves the screen. onDestroy then closes the current code.
                        mRefreshDialog.dismiss();
                        finish();
                    }
                });
            }
            mRefreshDialog.show();
        }
    }

}
