package com.ixdelin.mobile.module.gamble.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.gamble.R;
import com.ixdelin.mobile.module.gamble.models.BuyRecord;
import com.ixdelin.mobile.module.gamble.models.OrderItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/** The user's purchases in one period of an order item: time, period and shares, and their codes. */
public class BuyRecordAdapter extends BaseAdapter {

    private final Context context;
    private final OrderItem orderItem;
    private final ArrayList<BuyRecord> records;
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public BuyRecordAdapter(Context context, OrderItem orderItem, ArrayList<BuyRecord> records) {
        this.context = context;
        this.orderItem = orderItem;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mgamble_item_buy_record, parent, false);
        }
        BuyRecord record = records.get(position);
        ((TextView) convertView.findViewById(R.id.buy_record_time)).setText(format.format(new Date(record.getBuyTime())));
        ((TextView) convertView.findViewById(R.id.buy_record_count)).setText(
                String.format(context.getString(R.string.gamble_buy_record_count), orderItem.getNo(), record.getCount()));
        ((TextView) convertView.findViewById(R.id.buy_record_codes)).setText(
                record.getCodes() == null ? "" : TextUtils.join(" ", record.getCodes()));
        return convertView;
    }
}
