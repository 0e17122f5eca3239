/*
 * Supplies the rows of a bill list. It has two view types: one "no record" row when the loaded
 * data is empty, and one row per bill otherwise. Before the first refresh the list shows nothing
 * at all, not even the empty-row message. refreshUi replaces the data and refreshUiByAdd appends
 * to it; both mark the adapter as loaded and notify the list.
 */
package com.jh.pos.ui.bill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jh.pos.R;
import com.jh.pos.core.SetupManager;
import com.jh.pos.net.response.Bill;
import com.jh.pos.utils.BigDecimalUtil;
import com.jh.pos.utils.CommonUtil;
import com.jh.pos.utils.ListUtil;
import com.jh.pos.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class MainBillLvAdapter extends BaseAdapter {

    private Context mContext;
    private List<Bill> mDataList;
    /**
     * True until the first refresh call, so the empty-row message appears only after a load has
     * actually returned nothing.
     */
    private boolean isInit;

    public MainBillLvAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
        isInit = true;
    }

    @Override
    public int getCount() {
        // Example: a new adapter gives 0, refreshUi(null) then gives 1 (the "no record" row), and
        // three bills give 3.
        return !isInit && mDataList.size() == 0 ? 1 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // The "no record" row has no item.
        return mDataList.size() == 0 ? null : mDataList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on whether the whole list is empty, not on position, so every row in
        // one pass has the same type.
        return mDataList.size() == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            // The placeholder is inflated fresh on each call and convertView is not reused for it.
            return LayoutInflater.from(mContext).inflate(R.layout.view_no_record, null);
        }

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_main_bill, null);
            viewHolder.billCodeTv = convertView.findViewById(R.id.tv_main_bill_item_code);
            viewHolder.amountTv = convertView.findViewById(R.id.tv_main_bill_item_amount);
            viewHolder.timeTv = convertView.findViewById(R.id.tv_main_bill_item_time);
            viewHolder.cnyAmountTv = convertView.findViewById(R.id.tv_main_bill_item_cny_amount);
            // The holder goes in the view's plain tag, and the bill goes in a keyed tag set below,
            // so both can live on one recycled view.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Bill bill = mDataList.get(position);
        viewHolder.billCodeTv.setText(CommonUtil.hideOrderId(bill.orderId));
        // The currency symbol comes from SetupManager for the bill's money code, followed by the
        // target amount; the CNY column uses a fixed "¥ " prefix.
        String targetMoney = SetupManager.getInstance().getMoneySymbol(bill.money) + " " +
                BigDecimalUtil.fenToYuan(bill.amountTarget);
        // Colours the amount by status with the same helper the detail screen uses.
        viewHolder.amountTv.setTextColor(CommonUtil.getTextColorByStatus(bill.status));
        viewHolder.amountTv.setText(targetMoney);
        viewHolder.timeTv.setText(TimeUtil.parseTimeSecond(bill.createTime, TimeUtil.TIME_FORMAT));
        viewHolder.cnyAmountTv.setText("¥ " + BigDecimalUtil.fenToYuan(bill.amountPay));
        // Set on every bind, so a recycled row always carries its current bill for the list's
        // click handler.
        convertView.setTag(R.id.tv_main_bill_item_code, bill);
        return convertView;
    }

    class ViewHolder {
        TextView billCodeTv, amountTv, timeTv, cnyAmountTv;
    }

    /**
     * A null or empty list leaves the data empty, which makes getCount return 1 for the "no
     * record" row.
     */
    public void refreshUi(List<Bill> billList) {
        isInit = false;
        mDataList.clear();
        if (!ListUtil.isEmpty(billList)) {
            mDataList.addAll(billList);
        }
        notifyDataSetChanged();
    }

    public void refreshUiByAdd(List<Bill> billList) {
        isInit = false;
        if (!ListUtil.isEmpty(billList)) {
            mDataList.addAll(billList);
        }
        notifyDataSetChanged();
    }
}
