/*
 * ListView adapter that shows one currency name per row. It holds the caller's list by reference,
 * so changes to that list appear after notifyDataSetChanged. A row is inflated only when
 * convertView is null. Every call rewrites the row's text and tag, so a recycled row never keeps
 * the previous currency.
 */
package com.jh.pos.ui.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jh.pos.R;

import java.util.List;

/**
 * A row per currency name; each row is tagged under R.id.tv_main_setting_lv_money with its name.
 */
public class MainSettingMoneyLvAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mDataList;

    public MainSettingMoneyLvAdapter(Context context, List<String> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items are inserted or removed
        // before a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so the layout params declared on the layout's root are
            // dropped.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_main_setting_money, null);
        }
        String money = mDataList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_main_setting_lv_money)).setText(money);
        // The tag is stored under the text view's id, so a click handler can read the row's
        // currency from the row view itself.
        convertView.setTag(R.id.tv_main_setting_lv_money, money);
        return convertView;
    }
}
