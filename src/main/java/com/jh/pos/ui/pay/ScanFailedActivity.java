/*
 * Shows the scan failure screen, opened by ScanPayActivity when a scan payment request reports an
 * error, by loading its layout and setting the title bar's title.
 */
package com.jh.pos.ui.pay;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.jh.pos.R;
import com.jh.pos.ui.BaseActivity;
import com.jh.pos.widget.CommonTitleBar;

public class ScanFailedActivity extends BaseActivity {

    private CommonTitleBar mCommonTitleBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_failed);
        initView();
    }

    private void initView() {
        mCommonTitleBar = findViewById(R.id.common_title_bar);
        mCommonTitleBar.setTitle(R.string.scan_failed_title);
    }
}
