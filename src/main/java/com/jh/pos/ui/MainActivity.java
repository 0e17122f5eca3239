/*
 * Hosts the pay, bill and setting screens as fragments in one container and switches between them
 * from three bottom tabs. Each fragment has a fixed index in mFragmentList and is added to the
 * fragment manager with that index as its tag, so initView can find it again after the activity is
 * recreated. Switching hides the current fragment and then shows or adds the target, so fragments
 * are kept rather than replaced. mCurrentIndex tracks the visible one.
 */
package com.jh.pos.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.jh.pos.R;
import com.jh.pos.ui.bill.MainBillFragment;
import com.jh.pos.ui.pay.MainPayFragment;
import com.jh.pos.ui.setting.MainSettingFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity is used for main page, which can switch between pay, bill and setting
 * pages through a navigation bar at the bottom of this page.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private TextView mPayNaviTv;
    private TextView mBillNaviTv;
    private TextView mSettingNaviTv;

    /**
     * The order is 0 pay, 1 bill, 2 setting. It must match the indexes onClick passes and the tags
     * switchContent writes.
     */
    private List<Fragment> mFragmentList;
    /**
     * Stays -1 until a fragment is shown; while it is -1, showFragment has nothing to hide.
     */
    private int mCurrentIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initView();
    }

    private void initView() {
        mPayNaviTv = findViewById(R.id.rb_navi_pay);
        mBillNaviTv = findViewById(R.id.rb_navi_bill);
        mSettingNaviTv = findViewById(R.id.rb_navi_setting);

        mPayNaviTv.setOnClickListener(this);
        mBillNaviTv.setOnClickListener(this);
        mSettingNaviTv.setOnClickListener(this);

        mFragmentList = new ArrayList<Fragment>();
        MainPayFragment payFragment = new MainPayFragment();
        MainBillFragment billFragment = new MainBillFragment();
        MainSettingFragment settingFragment = new MainSettingFragment();

        mFragmentList.add(payFragment);
        mFragmentList.add(billFragment);
        mFragmentList.add(settingFragment);
        // After a recreation the fragment manager has restored the fragments added under their
        // index; those are used instead, and the one that was shown is the current one.
        for (int i = 0; i < mFragmentList.size(); i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            if (restored != null) {
                mFragmentList.set(i, restored);
                if (!restored.isHidden()) {
                    mCurrentIndex = i;
                }
            }
        }

        // The activity always opens on the pay tab. If a restored bill fragment (index 1) was
        // visible, this hides it and shows index 0. If pay was already current, doNaviClick does
        // nothing and only the highlight below is set.
        doNaviClick(0);
        mPayNaviTv.setSelected(true);
    }

    /**
     * Does nothing when index is already current, and index must be 0 to 2 or the list lookup
     * throws. It leaves the tab highlight alone, which doNaviClick and onClick handle.
     */
    public void showFragment(int index) {
        if (mCurrentIndex != index) {
            Fragment fromFragment = null;
            if (mCurrentIndex != -1) {
                fromFragment = mFragmentList.get(mCurrentIndex);
            }
            Fragment toFragment = mFragmentList.get(index);
            switchContent(fromFragment, toFragment);

            mCurrentIndex = index;
        }
    }

    /**
     * Switch from the source fragment to the destination fragment
     * @param from the source fragment
     * @param to destination fragment
     */
    public void switchContent(Fragment from, Fragment to) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (from != null) {
            ft.hide(from);
        }
        if (!to.isAdded()) {
            // The tag is the fragment's list index, the same string initView looks up after
            // recreation. Changing either side breaks restoring.
            ft.add(R.id.fl_main_container, to, String.valueOf(mFragmentList.indexOf(to))).commit();
        } else {
            ft.show(to).commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_navi_pay:
                doNaviClick(0);
                // Set after doNaviClick, because its reset would otherwise clear this highlight.
                mPayNaviTv.setSelected(true);
                break;
            case R.id.rb_navi_bill:
                doNaviClick(1);
                mBillNaviTv.setSelected(true);
                break;
            case R.id.rb_navi_setting:
                doNaviClick(2);
                mSettingNaviTv.setSelected(true);
                break;
        }
    }

    private void doNaviClick(int index) {
        // Clicking the tab that is already shown skips the reset, so its highlight stays on.
        if (mCurrentIndex != index) {
            resetNaviState();
            showFragment(index);
        }
    }

    private void resetNaviState() {
        mPayNaviTv.setSelected(false);
        mBillNaviTv.setSelected(false);
        mSettingNaviTv.setSelected(false);
    }
}
