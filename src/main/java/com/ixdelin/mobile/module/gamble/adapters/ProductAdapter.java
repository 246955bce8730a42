package com.ixdelin.mobile.module.gamble.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.util.UnitUtils;
import com.ixdelin.mobile.module.gamble.R;
import com.ixdelin.mobile.module.gamble.models.ProductData;

import java.util.ArrayList;

/** The lucky-draw cart lines on the order confirm screen: title, period and shares, line price. */
public class ProductAdapter extends RowAdapter<ProductData> {

    public ProductAdapter(Context context, ArrayList<ProductData> products) {
        super(context, products, R.layout.mgamble_item_confirm_product);
    }

    @Override
    void bind(View row, ProductData product) {
        ((TextView) row.findViewById(R.id.confirm_product_title)).setText(product.getTitle());
        ((TextView) row.findViewById(R.id.confirm_product_count)).setText(
                String.format(context.getString(R.string.gamble_buy_record_count), String.valueOf(product.getPeriodNumber()), product.getCount()));
        ((TextView) row.findViewById(R.id.confirm_product_price)).setText(UnitUtils.replaceMoneySymbol(context,
                String.format(context.getString(R.string.gamble_product_price), UnitUtils.centsToYuan(product.getPrice() * product.getCount()))));
    }
}
