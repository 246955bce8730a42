/*
 * Lists vouchers a user can claim, one card per voucher showing face value, name, scope of use and
 * validity periods, tinted by state. The claim button calls ProductApi.receiveVoucher for
 * logged-in users and sends everyone else to the login screen. On success it marks the voucher as
 * got and refreshes the list, so the card redraws grey. The Context is taken from the parent when
 * a holder is created and is used throughout binding, so it must be set before bindVoucher runs.
 */
package com.ixdelin.mobile.module.product.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.util.AccountCache;
import com.ixdelin.mobile.module.common.util.LoginNavigator;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.UnitUtils;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.Voucher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import okhttp3.ResponseBody;

public class VoucherAdapter extends RecyclerView.Adapter

{
    /**
     * Set in createVoucherHolder; null until the first holder is made.
     */
    private Context context;
    private List<Voucher> vouchers;

    public VoucherAdapter(List<Voucher> vouchers){this.vouchers = vouchers;}

    @Override
    public int getItemCount(){return vouchers.size();}

    public VoucherAdapter.VoucherViewHolder createVoucherHolder(ViewGroup parent, int viewType){
        context=parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View voucherView = inflater.inflate(R.layout.mproduct_item_detail_get_voucher, parent, false);

        return new VoucherAdapter.VoucherViewHolder(voucherView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        bindVoucher((VoucherAdapter.VoucherViewHolder) holder, position);
    }

    public void bindVoucher(VoucherViewHolder holder, int position){
        final Voucher voucher = vouchers.get(position);
        // Face value is stored in cents, e.g. 1050 becomes 10.5 before formatting.
        holder.valueView.setText(String.format(context.getString(R.string.pro_activity_order_voucher_value), (float)voucher.getFaceValue()/100));
        UnitUtils.replaceMoneySymbolInText(holder.valueView);

        // The background is mutated so the color filter applies to this card only and not to other
        // cards sharing the drawable.
        Drawable background = holder.leftLayout.getBackground();
        background.mutate();
        // Claimed vouchers turn grey with a disabled button; unclaimed ones are yellow when use
        // type is 1 and red otherwise, the same test that picks the scope text below.
        if(voucher.isGet()){
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText(R.string.pro_activity_detail_voucher_item_fetched);
            holder.fetchButton.setText(R.string.pro_activity_detail_voucher_item_fetched);
            holder.fetchButton.setEnabled(false);
            background.setColorFilter(context.getResources().getColor(R.color.voucher_color_gray), PorterDuff.Mode.SRC_ATOP);
        }else{
            holder.statusView.setVisibility(View.GONE);
            holder.fetchButton.setText(R.string.pro_activity_detail_voucher_item_click_fetch);
            holder.fetchButton.setEnabled(true);
            if(voucher.getUseType() == 1){
                background.setColorFilter(context.getResources().getColor(R.color.voucher_color_yellow), PorterDuff.Mode.SRC_ATOP);
            }else{
                background.setColorFilter(context.getResources().getColor(R.color.voucher_color_red), PorterDuff.Mode.SRC_ATOP);
            }
        }
        holder.leftLayout.setBackgroundDrawable(background);

        holder.fetchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing user id or a type-4 account counts as not logged in and goes to login
                // instead of claiming.
                if(AccountCache.getInstance().getUserId(context) == null || AccountCache.getInstance().isType4Account(context)){
                    LoginNavigator.startLogin(context);
                }else{
                    ProductApi.getInstance().receiveVoucher(voucher.getObjectId(), new ProductApi.ApiCallback<ResponseBody>() {
                        @Override
                        public void onFailure(Throwable e) {
                            Logger.log("receiveVoucher throwable : " + e.getMessage());
                        }

                        @Override
                        public void onSuccess(ResponseBody body) {
                            // The holder views change at once, and setting the flag on the voucher
                            // makes the rebind that follows keep the claimed look.
                            holder.statusView.setVisibility(View.VISIBLE);
                            holder.statusView.setText(R.string.pro_activity_detail_voucher_item_fetched);
                            holder.fetchButton.setText(R.string.pro_activity_detail_voucher_item_fetched);
                            holder.fetchButton.setEnabled(false);
                            voucher.setGet(true);
                            VoucherAdapter.this.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        holder.titleView.setText(voucher.getName());
        if(voucher.getUseType() == 1){
            holder.descView.setText(R.string.pro_activity_voucher_item_use_range_all);
        }else{
            holder.descView.setText(R.string.pro_activity_voucher_item_use_range_some);
        }

        // Each effective period is appended as begin, dash, end and a comma, with dates in
        // two-digit-year form, after two leading spaces.
        SimpleDateFormat sdf 	= new SimpleDateFormat("yy/MM/dd");
        String validTime = "  ";
        if(voucher.getEffectiveTimes() != null){
            for(Voucher.EffectiveTime effectiveTime : voucher.getEffectiveTimes()){
                validTime += (sdf.format(new Date(effectiveTime.getBegin()))+" - "+sdf.format(new Date(effectiveTime.getEnd()))+",");
            }
        }
        // Drop the trailing separator
        validTime = validTime.substring(0, validTime.length()-1);
        // With no periods the two leading spaces shrink to one; with two periods the ranges stay
        // joined by a comma.
        holder.expireView.setText(String.format(context.getString(R.string.pro_activity_order_voucher_valid_time), validTime));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVoucherHolder(parent, viewType);
    }

    public static class VoucherViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout leftLayout;
        private AutofitTextView valueView;
        private TextView statusView;
        private TextView titleView;
        private TextView descView;
        private TextView expireView;
        private TextView fetchButton;

        public VoucherViewHolder(View view) {
            super(view);
            leftLayout = (RelativeLayout)view.findViewById(R.id.voucher_left_layout);
            valueView = (AutofitTextView) view.findViewById(R.id.voucher_value);
            // Turns on autofit sizing for the value text, so large amounts shrink to fit the card.
            valueView.setSizeToFit();
            statusView = (TextView)view.findViewById(R.id.voucher_status);
            titleView = (TextView)view.findViewById(R.id.voucher_title);
            descView = (TextView)view.findViewById(R.id.voucher_desc);
            expireView = (TextView)view.findViewById(R.id.voucher_expire);
            fetchButton = (TextView)view.findViewById(R.id.voucher_btn);
        }
    }
}
