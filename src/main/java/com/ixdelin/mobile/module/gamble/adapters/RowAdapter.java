package com.ixdelin.mobile.module.gamble.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** The lucky-draw lists' adapters: one row layout, each row filled from its item by bind. */
abstract class RowAdapter<T> extends BaseAdapter {

    protected final Context context;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        bind(convertView, items.get(position));
        return convertView;
    }

    abstract void bind(View row, T item);
}
