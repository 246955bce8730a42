/*
 * Adapter for a ListView of Address items taken from a caller-owned list. Each row shows the name,
 * the phone and the street. When the zone code has six digits, the street is prefixed with the
 * zone name that AddressDbHelper looks up in its database. The address whose id equals the cached
 * default id gets a colored label in front. The edit icon opens AddAddressActivity for a result,
 * so the context must be an Activity. notifyDataSetChanged reloads the default id, so a changed
 * default shows on the next redraw.
 */
package com.ixdelin.mobile.module.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.AddAddressActivity;
import com.ixdelin.mobile.module.common.activities.AddressActivity;
import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.common.util.AccountCache;
import com.ixdelin.mobile.module.common.util.AddressDbHelper;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

    /**
     * Stored in each row's tag so that recycled rows skip repeated findViewById calls.
     */
    static class AddressViewHolder {
        TextView nameView;
        TextView telView;
        TextView streetView;
        ImageView editView;
    }

    private Context context;
    private AddressDbHelper addressHelper;
    /**
     * Opened once in the constructor and reused for every zone-name lookup in getView.
     */
    private SQLiteDatabase database;

    /**
     * Kept by reference, so changes the caller makes to this list appear after
     * notifyDataSetChanged.
     */
    private List<Address> addresses;
    /**
     * Refreshed only in the constructor and in notifyDataSetChanged, not on each getView.
     */
    private String defaultAddressId;

    public AddressAdapter(Context context, List<Address> addresses) {
        this.context = context;
        this.addresses = addresses;

        addressHelper = AddressDbHelper.getInstance(context);
        database = addressHelper.getWritableDatabase();
        defaultAddressId = AccountCache.getInstance().getDefaultAddressId(context);
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, not the address id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AddressViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new AddressViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mcommon_item_address, parent, false);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.address_name);
            viewHolder.telView = (TextView) convertView.findViewById(R.id.address_tel);
            viewHolder.streetView = (TextView) convertView.findViewById(R.id.address_street);
            viewHolder.editView = (ImageView) convertView.findViewById(R.id.address_edit);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AddressViewHolder) convertView.getTag();
        }
        Address address = addresses.get(position);

        viewHolder.nameView.setText(address.getName());
        viewHolder.telView.setText(address.getTel());
        String zoneCodeStr = String.valueOf(address.getZoneCode());
        // Only a code whose string form has exactly six characters is looked up; for example
        // 110101 gives "zoneName-street", and any other length shows the street alone.
        if(zoneCodeStr.length() == 6) {
            viewHolder.streetView.setText(addressHelper.getZoneName(database, zoneCodeStr) + "-" + address.getStreet());
        }else {
            viewHolder.streetView.setText(address.getStreet());
        }

        //是否为默认地址
        if (address.getId().equals(defaultAddressId)) {
            // Builds a space, the default label, a space, then the street text already set above;
            // that text may already include the zone prefix.
            String defaultStreet = " ".concat(context.getString(R.string.activity_address_default)).concat(" ").concat(viewHolder.streetView.getText().toString());
            SpannableString span = new SpannableString(defaultStreet);
            BackgroundColorSpan backgroundSpan = new BackgroundColorSpan(context.getResources().getColor(R.color.color_primary));
            // Both spans cover characters 0 to 4, so they frame the label with its spaces only
            // when the label is two characters long. Exclusive flags stop the spans from growing
            // if text is inserted at their edges.
            span.setSpan(backgroundSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.white));
            span.setSpan(foregroundSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.streetView.setText(span);
        }

        // Set again on every bind, so a recycled row's listener uses this row's position and reads
        // the item at click time.
        viewHolder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddAddressActivity.class);
                intent.putExtra("intent_address_key", addresses.get(position));
                ((Activity) context).startActivityForResult(intent, AddressActivity.REQUEST_EDIT);
            }
        });

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        //刷新默认地址
        defaultAddressId = AccountCache.getInstance().getDefaultAddressId(context);
        super.notifyDataSetChanged();
    }
}
