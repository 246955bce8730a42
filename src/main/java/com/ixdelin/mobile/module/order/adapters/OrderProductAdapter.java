/*
 * Shows a list whose elements are either ProductData or order Item objects, and maps both into the
 * same product row. getView copies the fields of whichever type it finds into local values, then
 * binds them through a recycled OrderProductViewHolder. The two types differ in how the price is
 * taken and in whether a label can appear.
 */
package com.ixdelin.mobile.module.order.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.UnitUtils;
import com.ixdelin.mobile.module.order.R;
import com.ixdelin.mobile.module.order.models.Item;
import com.ixdelin.mobile.module.order.models.ProductData;

import java.util.ArrayList;

/**
 * 订单的商品列表适配器
 */
public class OrderProductAdapter extends BaseAdapter {
    private Context context;
    /**
     * The wildcard list lets one adapter serve both element types. Elements of any other type make
     * getView return null.
     */
    private ArrayList<?> items;

    public OrderProductAdapter(Context context, ArrayList<?> items) {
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
        OrderProductViewHolder holder;
        // A row is inflated and its views looked up only when there is nothing to recycle.
        // Otherwise the holder kept in the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.morder_item_order_product, parent, false);
            holder = new OrderProductViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.item_order_product_icon);
            holder.title = (TextView) convertView.findViewById(R.id.item_order_product_title);
            holder.productNo = (TextView) convertView.findViewById(R.id.item_order_product_no);
            holder.price = (TextView) convertView.findViewById(R.id.item_order_product_price);
            holder.label = (TextView) convertView.findViewById(R.id.product_label);
            holder.attr = (TextView) convertView.findViewById(R.id.item_order_product_attr);
            convertView.setTag(holder);
        } else {
            holder = (OrderProductViewHolder) convertView.getTag();
        }

        String url;
        String title;
        int count;
        long price;
        String attr;
        String label;
        Object item = items.get(position);

        // 根据“商品”或“订单中的商品”来填充内容
        if (item instanceof ProductData) {
            ProductData product = (ProductData) item;
            url = product.getImageUrl();
            title = product.getTitle();
            count = product.getCount();
            // For ProductData the shown price is unit price times count. Example: 1999 cents times
            // 2 gives 3998 before conversion. An Item's price is used as it stands.
            price = product.getPrice() * product.getCount();
            attr = product.getAttrContent();
            label = product.getLabel();
        } else if (item instanceof Item) {
            Item product = (Item) item;
            url = product.getCoverIcon();
            title = product.getTitle();
            count = product.getCount();
            price = product.getPrice();
            attr = product.getCustomAttrInfo();
            // Items carry no label, so the empty string hides the label view below.
            label = "";
        } else {
            // An element of any other type gets no view at all, and not even the recycled
            // convertView is returned.
            return null;
        }

        Picasso.with(context).load(ImageUrlUtils.getThumbnailUrl(context, url, 86, 86)).placeholder(R.mipmap.def_item).into(holder.icon);
        holder.title.setText(title);
        holder.productNo.setText(String.format(context.getString(R.string.activity_my_order_product_no), count));
        holder.price.setVisibility(View.VISIBLE);
        holder.price.setText(String.format(context.getString(R.string.activity_my_order_product_price)
                , UnitUtils.centsToYuan(price)));
        UnitUtils.replaceMoneySymbolInText(holder.price);
        holder.attr.setText(attr);
        // The label is shown only when it has text and hidden when it is null or empty, so a
        // recycled row never keeps an earlier product's label.
        if (TextUtils.isEmpty(label)) {
            holder.label.setVisibility(View.GONE);
        } else {
            holder.label.setVisibility(View.VISIBLE);
            holder.label.setText(label);
        }

        return convertView;
    }

    /**
     * 显示订单中商品UI，包含商品、订单中的商品
     */
    static class OrderProductViewHolder {
        ImageView icon;
        TextView title;
        TextView productNo;
        TextView price;
        TextView label;
        TextView attr;
    }
}
