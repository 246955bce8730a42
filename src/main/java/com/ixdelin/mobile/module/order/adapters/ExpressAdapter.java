/*
 * Binds a shipment's tracking entries to a RecyclerView. Each entry's time and context text go
 * into one inflated row, whose two views ExpressHolder finds once, when the row is created.
 */
package com.ixdelin.mobile.module.order.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.order.R;
import com.ixdelin.mobile.module.order.models.ExpressInfo;

import java.util.List;

/**
 * A shipment's tracking entries, one row each: the time and what happened.
 */
public class ExpressAdapter extends RecyclerView.Adapter<ExpressAdapter.ExpressHolder> {
    /**
     * A null list is accepted and shows no rows. The list is held, not copied, so changes to it
     * appear after a notify call.
     */
    private final List<ExpressInfo.Data> data;
    private final Context context;

    public ExpressAdapter(List<ExpressInfo.Data> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public ExpressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the context passed in. attachToRoot is false because the RecyclerView
        // attaches the row itself.
        return new ExpressHolder(LayoutInflater.from(context).inflate(R.layout.morder_item_express, parent, false));
    }

    @Override
    public void onBindViewHolder(ExpressHolder holder, int position) {
        ExpressInfo.Data entry = data.get(position);
        holder.time.setText(entry.getTime());
        holder.context.setText(entry.getContext());
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class ExpressHolder extends RecyclerView.ViewHolder {
        final TextView time;
        /**
         * Holds the view for the entry's context text. It is unrelated to the adapter's Context
         * field of the same name.
         */
        final TextView context;

        ExpressHolder(View view) {
            super(view);
            time = (TextView) view.findViewById(R.id.express_item_time);
            context = (TextView) view.findViewById(R.id.express_item_context);
        }
    }
}
