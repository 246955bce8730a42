package com.ixdelin.mobile.module.gamble.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.util.UnitUtils;
import com.ixdelin.mobile.module.gamble.R;
import com.ixdelin.mobile.module.gamble.models.ProductData;

import java.util.ArrayList;

/** The lucky-draw cart lines on the order confirm screen: title, period and shares, line price. */
public class ProductAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<ProductData> products;

    public ProductAdapter(Context context, ArrayList<ProductData> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mgamble_item_confirm_product, parent, false);
        }
        ProductData product = products.get(position);
        ((TextView) convertView.findViewById(R.id.confirm_product_title)).setText(product.getTitle());
        ((TextView) convertView.findViewById(R.id.confirm_product_count)).setText(
                String.format(context.getString(R.string.gamble_buy_record_count), String.valueOf(product.getPeriodNumber()), product.getCount()));
        ((TextView) convertView.findViewById(R.id.confirm_product_price)).setText(UnitUtils.replaceMoneySymbol(context,
                String.format(context.getString(R.string.gamble_product_price), UnitUtils.centsToYuan(product.getPrice() * product.getCount()))));
        return convertView;
    }
}
