/*
 * Fills each row of the reserve order list with the order's name, subtitle, price, status label
 * and thumbnail. Rows are recycled through a ViewHolder stored in the view's tag. The stored price
 * is in cents and is divided by 100 for display.
 */
package com.ixdelin.mobile.module.account.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.models.ReserveOrder;
import com.ixdelin.mobile.module.common.util.UnitUtils;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;

import java.util.List;

public class ReserveOrderAdapter extends BaseAdapter {

    private Context context;
    /**
     * This is the same list the activity appends to, so calling notifyDataSetChanged on this
     * adapter shows new pages.
     */
    private List<ReserveOrder> orders;

    public ReserveOrderAdapter(Context context, List<ReserveOrder> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.maccount_item_reserve_order, parent, false);
            holder = new ViewHolder();
            holder.stateView = (TextView) convertView.findViewById(R.id.reserve_state);
            holder.titleView = (TextView) convertView.findViewById(R.id.reserve_title);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.reserve_subtitle);
            holder.priceView = (TextView) convertView.findViewById(R.id.reserve_price);
            holder.icon = (ImageView) convertView.findViewById(R.id.reserve_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ReserveOrder order = orders.get(position);
        holder.titleView.setText(order.getReserveName());
        holder.subtitleView.setText(order.getSubTitle());
        // The price is stored in cents, for example 1999 is shown as 19.99 through the format
        // string; after that, replaceMoneySymbolInText rewrites the currency symbol in the view.
        holder.priceView.setText(String.format(context.getString(R.string.activity_reserve_order_price),
                ((float) order.getPayMoney()) / 100));
        UnitUtils.replaceMoneySymbolInText(holder.priceView);
        // Status codes without a case keep this empty string, which also clears any label left
        // from a recycled row.
        String stateString = "";
        // Order status codes: 1 waiting for payment, 2 paid, 4 reserved, 6 and 7 cancelled
        switch (order.getStatus()){
            case 1:
                stateString = context.getString(R.string.activity_reserve_order_wait_pay);
                break;
            case 2:
                stateString = context.getString(R.string.activity_reserve_order_payed);
                break;
            case 4:
                stateString = context.getString(R.string.activity_reserve_order_reserved);
                break;
            case 6:
                stateString = context.getString(R.string.activity_reserve_order_cancel);
                break;
            case 7:
                stateString = context.getString(R.string.activity_reserve_order_cancel);
                break;
        }
        holder.stateView.setText(stateString);
        // The thumbnail URL is built for 86x86, and the default drawable is used both while
        // loading and when loading fails.
        Picasso.with(context).load(ImageUrlUtils.getThumbnailUrl(context, order.getPic(), 86, 86)).
                placeholder(R.drawable.def_item).
                error(R.drawable.def_item).
                into(holder.icon);
        return convertView;
    }


    static class ViewHolder {
        ImageView icon;
        TextView stateView;
        TextView titleView;
        TextView subtitleView;
        TextView priceView;
    }
}
