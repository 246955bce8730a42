/*
 * Fills the rows of a purchase-record list for one order item. That order item, given to the
 * constructor, supplies each row's period. Each record supplies the time, the share count and the
 * codes. RowAdapter does the row inflation and recycling; this class gives the view lookup and the
 * binding.
 */
package com.ixdelin.mobile.module.gamble.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.mobile.module.gamble.R;
import com.ixdelin.mobile.module.gamble.models.BuyRecord;
import com.ixdelin.mobile.module.gamble.models.OrderItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The user's purchases in one period of an order item: time, period and shares, and their codes.
 */
public class BuyRecordAdapter extends RowAdapter<BuyRecord, BuyRecordAdapter.ViewHolder> {

    /**
     * Shared by every row. Its getNo() fills the period slot of the count text.
     */
    private final OrderItem orderItem;
    /**
     * One formatter serves every row. It uses the device's default time zone and locale.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public BuyRecordAdapter(Context context, OrderItem orderItem, ArrayList<BuyRecord> records) {
        super(context, records, R.layout.mgamble_item_buy_record);
        this.orderItem = orderItem;
    }

    @Override
    ViewHolder createViewHolder(View row) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.timeView = (TextView) row.findViewById(R.id.buy_record_time);
        viewHolder.countView = (TextView) row.findViewById(R.id.buy_record_count);
        viewHolder.codesView = (TextView) row.findViewById(R.id.buy_record_codes);
        return viewHolder;
    }

    @Override
    void bind(ViewHolder viewHolder, BuyRecord record) {
        // buyTime is read as milliseconds since the epoch and shown in local time.
        viewHolder.timeView.setText(format.format(new Date(record.getBuyTime())));
        // The format string takes the period number first, then the record's share count.
        viewHolder.countView.setText(
                String.format(context.getString(R.string.gamble_buy_record_count), orderItem.getNo(), record.getCount()));
        // Codes are joined with single spaces. Null codes set an empty string, so a recycled row
        // never keeps the previous record's codes.
        viewHolder.codesView.setText(record.getCodes() == null ? "" : TextUtils.join(" ", record.getCodes()));
    }

    static class ViewHolder {
        TextView timeView;
        TextView countView;
        TextView codesView;
    }
}
