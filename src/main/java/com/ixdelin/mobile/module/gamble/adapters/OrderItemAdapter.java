/*
 * Binds each order item to a row of four text views through RowAdapter's inflate-and-recycle path.
 * The title is shown as is, the period and join count go through format strings, and the status
 * picks one of two labels.
 */
package com.ixdelin.mobile.module.gamble.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.mobile.module.gamble.R;
import com.ixdelin.mobile.module.gamble.models.OrderItem;

import java.util.List;

/**
 * The user's lucky-draw order items: title, period, shares joined and whether it is revealed.
 */
public class OrderItemAdapter extends RowAdapter<OrderItem, OrderItemAdapter.ViewHolder> {

    public OrderItemAdapter(Context context, List<OrderItem> items) {
        super(context, items, R.layout.mgamble_item_order);
    }

    @Override
    ViewHolder createViewHolder(View row) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.titleView = (TextView) row.findViewById(R.id.gamble_order_title);
        viewHolder.noView = (TextView) row.findViewById(R.id.gamble_order_no);
        viewHolder.joinView = (TextView) row.findViewById(R.id.gamble_order_join);
        viewHolder.statusView = (TextView) row.findViewById(R.id.gamble_order_status);
        return viewHolder;
    }

    @Override
    void bind(ViewHolder viewHolder, OrderItem item) {
        viewHolder.titleView.setText(item.getTitle());
        // getNo() is a String, so the format placeholder receives text rather than a number.
        viewHolder.noView.setText(String.format(context.getString(R.string.activity_gamble_no), item.getNo()));
        viewHolder.joinView.setText(
                String.format(context.getString(R.string.activity_gamble_join_info), item.getJoinNo()));
        // Any status other than 1, including 0 and any unknown value, is labelled as still
        // revealing.
        viewHolder.statusView.setText(item.getStatus() == 1
                ? R.string.activity_gamble_order_revealed : R.string.activity_gamble_order_revealing);
    }

    /**
     * RowAdapter keeps this holder in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    static class ViewHolder {
        TextView titleView;
        TextView noView;
        TextView joinView;
        TextView statusView;
    }
}
