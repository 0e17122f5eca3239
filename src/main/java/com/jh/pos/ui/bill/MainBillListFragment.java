/*
 * Shows one paged list of bills filtered by a status string taken from the fragment's arguments.
 * Shortly after its view is created it starts a refresh that loads page 0. A pull down reloads
 * page 0 and a pull up loads the next page. Each response replaces or extends the adapter's data
 * and switches the pull mode, so pull-up is offered only while more pages may exist. Tapping a row
 * opens BillDetailActivity with that row's Bill.
 */
package com.jh.pos.ui.bill;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jh.pos.R;
import com.jh.pos.net.BusinessManager;
import com.jh.pos.net.MyCallback;
import com.jh.pos.net.request.impl.bill.BillListReq;
import com.jh.pos.net.response.Bill;
import com.jh.pos.net.response.BillListResp;
import com.jh.pos.ui.BaseFragment;
import com.jh.pos.utils.ListUtil;

public class MainBillListFragment extends BaseFragment {

    private static final String ARG_STATUS = "status";

    private PullToRefreshListView mBillLv;
    private MainBillLvAdapter mBillLvAdapter;
    private String mStatus;
    /**
     * Index of the last page that returned bills. It is set only on a non-empty response, so an
     * empty or failed pull-up asks for the same next page again.
     */
    private int mCurrentPage;

    public static MainBillListFragment newInstance(String status) {
        MainBillListFragment fragment = new MainBillListFragment();
        // Kept in the arguments, which a fragment restored after a recreation still has.
        Bundle args = new Bundle();
        args.putString(ARG_STATUS, status);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Assumes the fragment was built through newInstance, which is what puts the status in the
        // arguments.
        mStatus = getArguments().getString(ARG_STATUS);
        mBillLv = (PullToRefreshListView) inflater.inflate(R.layout.fragment_main_bill_list, container, false);
        initView();
        autoScroll();
        return mBillLv;
    }

    private void initView() {
        if (getActivity() != null) {
            mBillLvAdapter = new MainBillLvAdapter(getActivity());
            mBillLv.setAdapter(mBillLvAdapter);
            // Starts with pull-down only; pull-up is enabled after the first non-empty page 0.
            mBillLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mBillLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    loadData(0);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    loadData(mCurrentPage + 1);
                }
            });
            mBillLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter stores each bill under this tag key. The "no record" row has no
                    // such tag, so tapping it does nothing.
                    Bill bill = (Bill) view.getTag(R.id.tv_main_bill_item_code);
                    if (bill != null) {
                        Intent intent = new Intent(getActivity(), BillDetailActivity.class);
                        intent.putExtra(BillDetailActivity.INTENT_EXTRA_KEY_BILL, bill);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    private void autoScroll() {
        // After 100 ms this shows the refresh indicator and loads page 0, so the list loads
        // without a manual pull.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBillLv.setRefreshing(true);
                loadData(0);
            }
        }, 100);
    }

    private void loadData(final int page) {
        // Pages hold 10 bills.
        BillListReq req = new BillListReq(mStatus, page, 10);
        BusinessManager.getInstance().sendRequest(req, new MyCallback<BillListResp>() {

            // Per request: stays true while more pages may follow, and is cleared when this
            // response shows the data has ended.
            boolean isBoth = true;

            @Override
            public void onSuccess(BillListResp result, String code) {
                if (result != null && !ListUtil.isEmpty(result.content)) {
                    // A last page still gets its bills added, but pull-up is turned off once the
                    // request finishes.
                    if (result.last) isBoth = false;
                    mCurrentPage = page;
                    // Page 0 replaces the list and enables both directions. If it is also the last
                    // page, onFinished turns pull-up off again.
                    if (page == 0) {
                        mBillLvAdapter.refreshUi(result.content);
                        mBillLv.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        mBillLvAdapter.refreshUiByAdd(result.content);
                    }
                } else {
                    // An empty or null result ends paging. On page 0 it clears the list, so the
                    // adapter shows its "no record" row; on later pages the shown bills stay.
                    isBoth = false;
                    if (page == 0) {
                        mBillLvAdapter.refreshUi(null);
                    }
                }
            }

            @Override
            public void onError(String errorCode, String message) {
                // isBoth stays true on error, so the pull mode is left as it was.
                showToast(message);
            }

            @Override
            public void onFinished() {
                // Example: page 0 returns 10 bills with last false, so the mode becomes BOTH. A
                // pull-up then gets page 1 with 4 bills and last true; they are appended,
                // mCurrentPage becomes 1, and this step returns the mode to pull-down only.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBillLv.onRefreshComplete();
                        if (!isBoth) mBillLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }, 100);
            }
        });
    }
}
