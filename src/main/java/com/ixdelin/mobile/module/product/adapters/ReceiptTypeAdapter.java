/*
 * Backs a list of one step's choices and remembers the chosen name so that its row shows a tick.
 * The constructor and later steps both go through update, which swaps in the names, listener and
 * chosen name and then redraws. A row tap sets the chosen name, tells the listener the row's
 * index, and redraws so the tick moves to that row.
 */
package com.ixdelin.mobile.module.product.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.product.R;

/**
 * One step's choices of the receipt dialog; the chosen name is ticked. A row tap chooses it and
 * reports its index into names.
 */
public class ReceiptTypeAdapter extends BaseAdapter {

    private Context context;
    private String[] names;
    private ReceiptItemSelectListener listener;
    /**
     * Compared with each name by equals, so the tick follows the text and not a position. Null
     * ticks no row, and duplicate names would all be ticked.
     */
    private String selectedName;

    public interface ReceiptItemSelectListener {
        void onItemSelected(int position);
    }

    public ReceiptTypeAdapter(Context context, String[] names, ReceiptItemSelectListener listener, String selectedName) {
        this.context = context;
        // The constructor relies on update to set every field except context.
        update(names, listener, selectedName, null);
    }

    /**
     * Shows another step's choices; title is that step's title.
     */
    public void update(String[] names, ReceiptItemSelectListener listener, String selectedName, String title) {
        this.names = names;
        this.listener = listener;
        this.selectedName = selectedName;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // names must be non-null here; an empty array gives an empty list.
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mproduct_item_receipt, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.receipt_item_name);
            viewHolder.checkView = convertView.findViewById(R.id.receipt_item_check);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row gets its holder back from the tag, which skips the findViewById
            // lookups.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(names[position]);
        // INVISIBLE rather than GONE keeps the tick's space, so names stay aligned whether or not
        // they are ticked.
        viewHolder.checkView.setVisibility(names[position].equals(selectedName) ? View.VISIBLE : View.INVISIBLE);
        // Replaced on every getView, so a recycled row reports its current position and not the
        // one it last showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before notifying, so the redraw moves the tick to this row.
                selectedName = names[position];
                listener.onItemSelected(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
        View checkView;
    }
}
