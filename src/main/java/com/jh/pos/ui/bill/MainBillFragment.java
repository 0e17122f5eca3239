/*
 * Hosts three bill lists for the success, failed and all filters in a single container, switching
 * between them with child fragment transactions. A switch hides the current list and shows the
 * chosen one, adding it first if needed, so each list keeps its loaded data. mFragmentList holds
 * the lists by tab index, and mCurrentIndex records which one is shown. The radio group's checked
 * id picks the index.
 */
package com.jh.pos.ui.bill;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.jh.pos.R;
import com.jh.pos.utils.enums.BillStatusReqEnum;

import java.util.ArrayList;
import java.util.List;

public class MainBillFragment extends Fragment {

    private View mRootView;
    private List<Fragment> mFragmentList;
    /**
     * -1 means no list has been shown yet, so the first switch has nothing to hide.
     */
    private int mCurrentIndex = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_main_bill, container, false);
        initView();
        return mRootView;
    }

    private void initView() {
        ((RadioGroup)mRootView.findViewById(R.id.rg_main_bill_tab)).setOnCheckedChangeListener(mOnCheckedChangeListener);
        // The order of these adds fixes the indices: 0 success, 1 failed, 2 all. The radio cases
        // and the fragment tags rely on these indices.
        mFragmentList = new ArrayList<>();
        mFragmentList.add(MainBillListFragment.newInstance(BillStatusReqEnum.success.name()));
        mFragmentList.add(MainBillListFragment.newInstance(BillStatusReqEnum.failed.name()));
        mFragmentList.add(MainBillListFragment.newInstance(BillStatusReqEnum.all.name()));
        // After a recreation the child fragment manager has restored the lists added under their
        // index; those are used instead, and the one that was shown is the current one.
        for (int i = 0; i < mFragmentList.size(); i++) {
            Fragment restored = getChildFragmentManager().findFragmentByTag(String.valueOf(i));
            if (restored != null) {
                mFragmentList.set(i, restored);
                if (!restored.isHidden()) {
                    mCurrentIndex = i;
                }
            }
        }
        // The screen always opens on tab 0. If a restored list at index 2 was visible,
        // mCurrentIndex is 2, so this call hides it and shows list 0.
        showFragment(0);
    }

    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Checked ids other than these three are ignored.
            switch (checkedId) {
                case R.id.rb_main_bill_success:
                    showFragment(0);
                    break;
                case R.id.rb_main_bill_fail:
                    showFragment(1);
                    break;
                case R.id.rb_main_bill_all:
                    showFragment(2);
                    break;
            }
        }
    };

    public void showFragment(int index) {
        // Choosing the tab that is already shown commits no transaction.
        if (mCurrentIndex != index) {
            Fragment from = null;
            if (mCurrentIndex != -1) {
                from = mFragmentList.get(mCurrentIndex);
            }
            Fragment to = mFragmentList.get(index);
            switchContent(from, to);
            mCurrentIndex = index;
        }
    }

    public void switchContent(Fragment from, Fragment to) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (from != null) {
            transaction.hide(from);
        }
        // A list is added once, tagged with its index so the restore loop can find it, and only
        // shown after that, so it is never recreated by switching.
        if (!to.isAdded()) {
            transaction.add(R.id.fl_main_bill_container, to, String.valueOf(mFragmentList.indexOf(to)))
                    .commit();
        } else {
            transaction.show(to)
                    .commit();
        }
    }
}
