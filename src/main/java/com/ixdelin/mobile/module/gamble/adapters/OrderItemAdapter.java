package com.ixdelin.mobile.module.gamble.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.mobile.module.gamble.R;
import com.ixdelin.mobile.module.gamble.models.OrderItem;

import java.util.List;

/** The user's lucky-draw order items: title, period, shares joined and whether it is revealed. */
public class OrderItemAdapter extends RowAdapter<OrderItem> {

    public OrderItemAdapter(Context context, List<OrderItem> items) {
        super(context, items, R.layout.mgamble_item_order);
    }

    @Override
    void bind(View row, OrderItem item) {
        ((TextView) row.findViewById(R.id.gamble_order_title)).setText(item.getTitle());
        ((TextView) row.findViewById(R.id.gamble_order_no)).setText(
                String.format(context.getString(R.string.activity_gamble_no), item.getNo()));
        ((TextView) row.findViewById(R.id.gamble_order_join)).setText(
                String.format(context.getString(R.string.activity_gamble_join_info), item.getJoinNo()));
        ((TextView) row.findViewById(R.id.gamble_order_status)).setText(item.getStatus() == 1
                ? R.string.activity_gamble_order_revealed : R.string.activity_gamble_order_revealing);
    }
}
