/*
 * Implements BaseAdapter over a list the caller owns. The count and items come straight from that
 * list, the id is the position, and getView inflates or reuses a row before calling bind.
 * Subclasses supply createViewHolder and bind. The list is not copied, so a caller that changes it
 * must call notifyDataSetChanged.
 */
package com.ixdelin.mobile.module.gamble.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * The lucky-draw lists' adapters: one row layout whose views a ViewHolder keeps in the row's tag,
 * each row filled from its item by bind.
 */
abstract class RowAdapter<T, H> extends BaseAdapter {

    protected final Context context;
    /**
     * This is the caller's own list. OrderListFragment, for one, clears and refills it in place.
     */
    private final List<T> items;
    private final int layout;

    RowAdapter(Context context, List<T> items, int layout) {
        this.context = context;
        this.items = items;
        this.layout = layout;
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
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        H viewHolder;
        // A new row is inflated without attaching it to the parent, because the ListView attaches
        // it. Its holder goes into the tag so the row can be cast back when it is recycled.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
            viewHolder = createViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // The unchecked cast holds because every row this adapter hands out got its tag from
            // createViewHolder.
            viewHolder = (H) convertView.getTag();
        }
        bind(viewHolder, items.get(position));
        return convertView;
    }

    abstract H createViewHolder(View row);

    abstract void bind(H viewHolder, T item);
}
