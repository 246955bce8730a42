/*
 * Shows each cart line of the confirm screen as a row. The title is shown as is. The period and
 * share count use the same format string as purchase records. The line's total price is converted
 * from cents.
 */
package com.ixdelin.mobile.module.gamble.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.util.UnitUtils;
import com.ixdelin.mobile.module.gamble.R;
import com.ixdelin.mobile.module.gamble.models.ProductData;

import java.util.ArrayList;

/**
 * The lucky-draw cart lines on the order confirm screen: title, period and shares, line price.
 */
public class ProductAdapter extends RowAdapter<ProductData, ProductAdapter.ViewHolder> {

    public ProductAdapter(Context context, ArrayList<ProductData> products) {
        super(context, products, R.layout.mgamble_item_confirm_product);
    }

    @Override
    ViewHolder createViewHolder(View row) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.titleView = (TextView) row.findViewById(R.id.confirm_product_title);
        viewHolder.countView = (TextView) row.findViewById(R.id.confirm_product_count);
        viewHolder.priceView = (TextView) row.findViewById(R.id.confirm_product_price);
        return viewHolder;
    }

    @Override
    void bind(ViewHolder viewHolder, ProductData product) {
        viewHolder.titleView.setText(product.getTitle());
        // The int period number is turned into a String so this slot gets the same kind of
        // argument BuyRecordAdapter passes, an order item's String period number.
        viewHolder.countView.setText(
                String.format(context.getString(R.string.gamble_buy_record_count), String.valueOf(product.getPeriodNumber()), product.getCount()));
        viewHolder.priceView.setText(UnitUtils.replaceMoneySymbol(context,
                String.format(context.getString(R.string.gamble_product_price), UnitUtils.centsToYuan(product.getPrice() * product.getCount()))));
    }

    static class ViewHolder {
        TextView titleView;
        TextView countView;
        TextView priceView;
    }
}
