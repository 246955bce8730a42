package com.ixdelin.mobile.module.gamble.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.gamble.R;
import com.ixdelin.mobile.module.gamble.models.OrderItem;

import java.util.List;

/** The user's lucky-draw order items: title, period, shares joined and whether it is revealed. */
public class OrderItemAdapter extends BaseAdapter {

    private final Context context;
    private final List<OrderItem> items;

    public OrderItemAdapter(Context context, List<OrderItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mgamble_item_order, parent, false);
        }
        OrderItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.gamble_order_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.gamble_order_no)).setText(
                String.format(context.getString(R.string.activity_gamble_no), item.getNo()));
        ((TextView) convertView.findViewById(R.id.gamble_order_join)).setText(
                String.format(context.getString(R.string.activity_gamble_join_info), item.getJoinNo()));
        ((TextView) convertView.findViewById(R.id.gamble_order_status)).setText(item.getStatus() == 1
                ? R.string.activity_gamble_order_revealed : R.string.activity_gamble_order_revealing);
        return convertView;
    }
}
