/*
 * Shows one page of at most 8 quick entries, each as a title over a 45x45 thumbnail. The
 * constructor copies that page's slice into a list of its own, and every other method works on
 * that slice.
 */
package com.ixdelin.mobile.module.product.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.Quick;

import java.util.ArrayList;

public class QuickAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Quick> quicks;

    public QuickAdapter(Context context, ArrayList<Quick> quicks, int page) {
        this.context = context;
        this.quicks = new ArrayList<>();
        // Keep only the up to 8 entries of the given page
        int start = page * 8;
        // For page 2, indexes 16 to 23 are tried. With 20 entries, only 16 to 19 are kept, and a
        // page past the end gives an empty adapter.
        int end = (page + 1) * 8;
        for (int i = start; i < end; i++) {
            // This bounds check keeps a short last page from reading past the source list.
            if (i < quicks.size()) {
                this.quicks.add(quicks.get(i));
            }
        }
    }

    @Override
    public int getCount() {
        return quicks.size();
    }

    @Override
    public Object getItem(int i) {
        return quicks.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position within this page, not within the full list.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        QuickViewHolder holder;
        // A new row inflates the layout and caches both views in the tag; a recycled row reuses
        // them.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.mproduct_item_product_type, viewGroup, false);
            holder = new QuickViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.title);
            holder.imageView = (ImageView) view.findViewById(R.id.image);
            view.setTag(holder);
        } else {
            holder = (QuickViewHolder) view.getTag();
        }

        holder.titleView.setText(quicks.get(i).getQuickName());
        // The thumbnail is loaded on each getView, with the default category image shown while it
        // loads.
        Picasso.with(context).load(ImageUrlUtils.getThumbnailUrl(context, quicks.get(i).getQuickImageUrl(), 45, 45))
                .placeholder(R.drawable.def_category).into(holder.imageView);

        return view;
    }

    static class QuickViewHolder {
        TextView titleView;
        ImageView imageView;
    }
}
