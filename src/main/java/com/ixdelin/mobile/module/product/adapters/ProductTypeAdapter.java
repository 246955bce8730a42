/*
 * Fills a list with product type titles and marks the one whose id equals selectedTypeId with the
 * primary text color and a white background. setSelectedTypeId moves the mark and redraws the
 * list.
 */
package com.ixdelin.mobile.module.product.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.ProductType;

import java.util.List;

/**
 * The category tab's list of product types; the selected type's row is highlighted.
 */
public class ProductTypeAdapter extends BaseAdapter {

    private Context context;
    private List<ProductType> types;
    /**
     * Compared with each type's getId(); if no type matches, no row is marked.
     */
    private int selectedTypeId;

    public ProductTypeAdapter(Context context, List<ProductType> types, int selectedTypeId) {
        this.context = context;
        this.types = types;
        this.selectedTypeId = selectedTypeId;
    }

    public void setSelectedTypeId(int selectedTypeId) {
        this.selectedTypeId = selectedTypeId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the type's own id, not its position.
        return types.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row inflates the layout and caches its TextView in the tag; a recycled row reuses
        // the cached view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mproduct_item_type, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.type_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ProductType type = types.get(position);
        viewHolder.nameView.setText(type.getTitle());
        // Both colors are set in either case, so a recycled row loses any mark left from the
        // previous type.
        boolean selected = type.getId() == selectedTypeId;
        viewHolder.nameView.setTextColor(context.getResources().getColor(selected ? R.color.color_primary : R.color.text_color_black));
        convertView.setBackgroundColor(context.getResources().getColor(selected ? R.color.white : R.color.mproduct_type_normal_bg));
        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
    }
}
