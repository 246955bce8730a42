/*
 * Binds member vouchers to RecyclerView cards showing face value, a status badge, a tinted side
 * panel, the use range and the validity periods. The Context used for strings and colours is
 * captured when a holder is created, so a bind always follows at least one creation. The tint
 * depends on status and use type, and tapping a card opens the voucher detail screen with that
 * voucher.
 */
package com.ixdelin.mobile.module.account.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.activities.VoucherDetailActivity;
import com.ixdelin.mobile.module.account.models.MemberVoucher;
import com.ixdelin.mobile.module.common.util.UnitUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class VoucherAdapter extends RecyclerView.Adapter {

    /**
     * This is set in createVoucherViewHolder from the parent view, since the constructor receives
     * no Context.
     */
    private Context context;
    private List<MemberVoucher> vouchers;

    public VoucherAdapter(List<MemberVoucher> vouchers) {
        this.vouchers = vouchers;
    }

    @Override
    public int getItemCount() {
        return vouchers.size();
    }

    public VoucherAdapter.VoucherViewHolder createVoucherViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.maccount_item_member_voucher, parent, false);
        return new VoucherAdapter.VoucherViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVoucherViewHolder((VoucherAdapter.VoucherViewHolder) holder, position);
    }

    public void bindVoucherViewHolder(VoucherAdapter.VoucherViewHolder holder, int position) {
        final MemberVoucher voucher = vouchers.get(position);

        // The face value is stored in cents and divided by 100 for the format string; for example
        // 500 is shown as 5.00.
        holder.valueView.setText(String.format(context.getString(R.string.acc_activity_my_voucher_value), ((float) voucher.getVoucherFaceValue()) / 100));
        UnitUtils.replaceMoneySymbolInText(holder.valueView);
        Drawable drawable = holder.leftLayout.getBackground();
        // mutate gives this background its own state, so the colour filter does not spread to
        // other cards that share the same drawable resource.
        drawable.mutate();
        // Status codes: 1 used, 3 expired, 2 usable; use type 1 applies to all items
        if(voucher.getStatus() == 1){
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText(R.string.acc_activity_my_voucher_used);
            drawable.setColorFilter(context.getResources().getColor(R.color.voucher_color_gray), PorterDuff.Mode.SRC_ATOP);
        } else if(voucher.getStatus() == 3){
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText(R.string.acc_activity_my_voucher_expired);
            drawable.setColorFilter(context.getResources().getColor(R.color.voucher_color_gray), PorterDuff.Mode.SRC_ATOP);
        } else if(voucher.getStatus() == 2){
            holder.statusView.setVisibility(View.GONE);
            if(voucher.getVoucherUseType() == 1){
                drawable.setColorFilter(context.getResources().getColor(R.color.voucher_color_yellow), PorterDuff.Mode.SRC_ATOP);
            } else {
                drawable.setColorFilter(context.getResources().getColor(R.color.voucher_color_red), PorterDuff.Mode.SRC_ATOP);
            }
        }
        holder.leftLayout.setBackgroundDrawable(drawable);

        holder.titleView.setText(voucher.getVoucherName());
        if(voucher.getVoucherUseType() == 1){
            holder.descView.setText(R.string.acc_activity_voucher_item_use_range_all);
        } else {
            holder.descView.setText(R.string.acc_activity_voucher_item_use_range_some);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Each period is appended as "begin - end," with dates formatted in the device time zone.
        String effTime = "  ";
        if (voucher.getVoucherEffectiveTimes() != null) {
            for (MemberVoucher.VoucherEffectiveTime effectiveTime : voucher.getVoucherEffectiveTimes()) {
                effTime += (sdf.format(new Date(effectiveTime.getBegin())) + " - " + sdf.format(new Date(effectiveTime.getEnd())) + ",");
            }
        }
        // The last character is removed; with periods it is the trailing comma, and with none it
        // turns the two-space start into a single space.
        effTime = effTime.substring(0, effTime.length() - 1);
        holder.expireView.setText(String.format(context.getString(R.string.acc_activity_my_voucher_valid_time), effTime));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VoucherDetailActivity.class);
                // The voucher is passed to the detail screen under the key "voucher".
                intent.putExtra("voucher", voucher);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public VoucherAdapter.VoucherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVoucherViewHolder(parent, viewType);
    }

    public static class VoucherViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout leftLayout;
        private AutofitTextView valueView;
        private TextView statusView;
        private TextView titleView;
        private TextView descView;
        private TextView expireView;


        public VoucherViewHolder(View itemView) {
            super(itemView);
            leftLayout = (RelativeLayout) itemView.findViewById(R.id.voucher_left_layout);
            valueView = (AutofitTextView) itemView.findViewById(R.id.voucher_value);
            // Auto-fitting is turned on once per holder, so long values shrink to fit the view's
            // width.
            valueView.setSizeToFit();
            statusView = (TextView) itemView.findViewById(R.id.voucher_status);
            titleView = (TextView) itemView.findViewById(R.id.voucher_title);
            descView = (TextView) itemView.findViewById(R.id.voucher_desc);
            expireView = (TextView) itemView.findViewById(R.id.voucher_expire);
        }
    }

}
