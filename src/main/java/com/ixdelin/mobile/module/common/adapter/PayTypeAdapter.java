/*
 * Builds the list of payment methods that are switched on by integer resources and shows it with a
 * check mark on the selected one. The caller changes the selection by position and reads the
 * selected method's numeric pay type code. The first method added starts as selected, which
 * matches the initial selectedIndex of 0.
 */
package com.ixdelin.mobile.module.common.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;

import java.util.ArrayList;
import java.util.List;

public class PayTypeAdapter extends BaseAdapter
{
    /**
     * One row: icon and title resource ids, a selection flag, and the pay type code that
     * getSelectedType returns.
     */
    private class PayTypeItem
    {
        int iconRes;
        int titleRes;
        boolean selected;
        int payType;
    }

    static class PayTypeViewHolder
    {
        ImageView iconView;
        TextView titleView;
        ImageView checkView;
    }

    private Context context;
    private List<PayTypeItem> items;
    private Drawable checkedDrawable;

    /**
     * Starts at 0, the first item added, which is also the only item initPayTypes marks as
     * selected.
     */
    private int selectedIndex;

    public PayTypeAdapter(Context context)
    {
        this.context = context;
        initPayTypes();
    }

    /**
     * Each method is added, in this order, when its resource equals 1, with codes 2, 3, 5 and 6.
     * The items.size() == 0 checks select whichever is added first; for example, wechat and paypal
     * enabled alone give [wechat (selected), paypal].
     */
    private void initPayTypes()
    {
        items = new ArrayList<>();
        if (context.getResources().getInteger(R.integer.pay_support_alipay) == 1) {
            PayTypeItem alipayItem = new PayTypeItem();
            alipayItem.iconRes = R.drawable.ic_pay_with_alipay;
            alipayItem.titleRes = R.string.alipay_pay_type;
            alipayItem.selected = true;
            alipayItem.payType = 2;
            items.add(alipayItem);
        }

        if (context.getResources().getInteger(R.integer.pay_support_wechat) == 1) {
            PayTypeItem wechatItem = new PayTypeItem();
            wechatItem.iconRes = R.drawable.ic_pay_with_wechat;
            wechatItem.titleRes = R.string.wechat_pay_type;
            if(items.size() == 0) {
                wechatItem.selected = true;
            }
            wechatItem.payType = 3;
            items.add(wechatItem);
        }

        if(context.getResources().getInteger(R.integer.pay_support_unionpay) == 1) {
            PayTypeItem unionPayItem = new PayTypeItem();
            unionPayItem.iconRes = R.drawable.ic_pay_with_unionpay;
            unionPayItem.titleRes = R.string.union_pay_type;
            if(items.size() == 0) {
                unionPayItem.selected = true;
            }
            unionPayItem.payType = 5;
            items.add(unionPayItem);
        }

        if(context.getResources().getInteger(R.integer.pay_support_paypal) == 1) {
            PayTypeItem paypalItem = new PayTypeItem();
            paypalItem.iconRes = R.drawable.ic_pay_with_paypal;
            paypalItem.titleRes = R.string.paypal_pay_type;
            if(items.size() == 0) {
                paypalItem.selected = true;
            }
            paypalItem.payType = 6;
            items.add(paypalItem);
        }

        // One drawable instance, tinted once with the primary color, is shared by every selected
        // row.
        checkedDrawable = context.getResources().getDrawable(R.drawable.ic_pay_selected);
        checkedDrawable.setColorFilter(context.getResources().getColor(R.color.color_primary), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Precondition: at least one method must be enabled; with an empty list, get(0) throws
     * IndexOutOfBoundsException.
     */
    public int getSelectedType() {
        return items.get(selectedIndex).payType;
    }

    public void setSelectedPosition(int position)
    {
        // Clearing the old flag first keeps exactly one item selected; choosing the current
        // position again still works. The position must be a valid index.
        items.get(selectedIndex).selected = false;
        items.get(position).selected = true;
        selectedIndex = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        PayTypeViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new PayTypeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_type, parent, false);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.pay_type_icon);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.pay_type_text);
            viewHolder.checkView = (ImageView) convertView.findViewById(R.id.pay_type_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PayTypeViewHolder) convertView.getTag();
        }

        PayTypeItem item = items.get(position);
        viewHolder.iconView.setImageResource(item.iconRes);
        viewHolder.titleView.setText(item.titleRes);

        // Both branches set the image because rows are recycled and may still show a check mark
        // from earlier.
        if (item.selected) {
            viewHolder.checkView.setImageDrawable(checkedDrawable);
        } else {
            viewHolder.checkView.setImageResource(R.drawable.ic_pay_normal);
        }

        return convertView;
    }

}
