/*
 * Lists products in either a single-column or a two-column item layout, with an optional header
 * row first. hasHeader shifts every product index by one, and layoutType picks the view type.
 * Neither setter notifies the adapter, so changes show only after the next refresh. Each product
 * row gets a thumbnail sized for its layout, a title and a click that opens ProductDetailActivity.
 * It then shows either the regular price and sell count or a flash-sale price with a timer. When a
 * countdown ends, it updates the product's panic status in place and rebinds everything, so the
 * row moves to its next state.
 */
package com.ixdelin.mobile.module.product.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.squareup.picasso.Picasso;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.UnitUtils;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.models.Product;

import java.util.ArrayList;

public class ProductAdapter3 extends RecyclerView.Adapter {
    private ArrayList<Product> products;
    private Context context;
    private boolean hasHeader;
    /**
     * 0 selects the single-column item; any other value selects the two-column item.
     */
    private int layoutType;
    /**
     * A scratch value. inflateViewHolder sets it and copies it into each holder, and binding reads
     * only the holder's copy.
     */
    private int imageSize;

    public ProductAdapter3(Context context, ArrayList<Product> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public int getItemCount() {
        // For example, 5 products with a header give 6 items. A null list gives 1 item with a
        // header and 0 without.
        if (hasHeader) {
            if (products != null) {
                return products.size() + 1;
            } else {
                return 1;
            }
        } else {
            if (products != null) {
                return products.size();
            }
        }
        return 0;
    }

    public ProductViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        ProductViewHolder holder = null;
        switch (viewType) {
            case -1:
                // imageSize is set at inflation and each holder keeps its own. The header sets -1
                // but never binds a product, and product rows use 90 for single-column and 166
                // for two-column.
                imageSize = -1;
                View headerView = LayoutInflater.from(context).inflate(R.layout.mproduct_activity_search_head, parent, false);
                holder = new ProductViewHolder(headerView);
                break;
            case 0:
                imageSize = 90;
                View smallView = LayoutInflater.from(context).inflate(R.layout.mproduct_item_product_small_one, parent, false);
                holder = new ProductViewHolder(smallView);
                break;
            case 1:
                imageSize = 166;
                View normalView = LayoutInflater.from(context).inflate(R.layout.mproduct_item_product_two, parent, false);
                holder = new ProductViewHolder(normalView);
                break;
        }
        // Each holder keeps the size for its own layout, so recycled rows keep requesting
        // thumbnails at that size whatever was inflated later.
        holder.imageSize = imageSize;
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ProductViewHolder) holder, position);
    }

    public void bindViewHolder(ProductViewHolder holder, int position) {
        // With a header, position 0 only toggles the title block, and product rows read
        // products[position - 1].
        if (hasHeader) {
            if (position == 0) {
                // The header's title block is shown only when there is at least one product.
                if (products != null && !products.isEmpty()) {
                    holder.titleLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.titleLayout.setVisibility(View.GONE);
                }
            } else {
                final Product product = products.get(position - 1);
                bindProduct(holder, product);
            }
        } else {
            // Without a header, positions map straight to list indexes.
            final Product product = products.get(position);
            bindProduct(holder, product);
        }
    }

    private void bindProduct(final ProductViewHolder holder, final Product product) {
        // A product with no cover gets the default image directly. Otherwise the thumbnail is
        // requested at the holder's imageSize, with the same default image as placeholder.
        if (product.getCoverIcon() != null) {
            Picasso.with(context)
                    .load(ImageUrlUtils.getThumbnailUrl(context, product.getCoverIcon(), holder.imageSize, 0))
                    .placeholder(R.drawable.def_item)
                    .into(holder.productImage);
        } else {
            holder.productImage.setImageResource(R.drawable.def_item);
        }
        holder.titleView.setText(product.getTitle());
        // The listener is replaced on every bind, so a recycled row opens the product it now
        // shows.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("id", product.getId());
                context.startActivity(intent);
            }
        });

        // A running or upcoming flash sale shows its price and a countdown instead of the sell count
        if (product.isPanicSwitch() && 2 != product.getPanicStatus() && product.getPanicCount() > 0 && System.currentTimeMillis() < product.getPanicEnd()) {
            // All four conditions must hold: the sale switch is on, the status is not 2, the count
            // is above 0 and the end time has not passed. Status 2 is set by the end-of-sale
            // listener below, so an ended sale falls to the regular-price branch on the next bind.
            // The price is given in cents and converted to yuan.
            holder.priceView.setText(String.format(context.getString(R.string.product_price), UnitUtils.centsToYuan(product.getPanicPrice())));
            UnitUtils.replaceMoneySymbolInText(holder.priceView);
            // Each visibility is set again in the else branch, because holders are recycled
            // between sale and regular products.
            holder.sellCountView.setVisibility(View.GONE);
            holder.timerLayout.setVisibility(View.VISIBLE);
            holder.limitBuyView.setVisibility(View.VISIBLE);
            // The sale has not begun yet, so the timer counts toward panicBegin.
            if (System.currentTimeMillis() < product.getPanicBegin()) {
                holder.limitBuyView.setText(R.string.pro_product_adapter_will_start);
                if (product.getPanicBegin() - System.currentTimeMillis() > DateUtils.DAY_IN_MILLIS) {
                    // More than a day away, only a whole-day count is shown, rounded up: 36 hours
                    // gives 1.5, which becomes 2 days. The live countdown is hidden.
                    int days = (int) Math.ceil((product.getPanicBegin() - System.currentTimeMillis()) / (double) DateUtils.DAY_IN_MILLIS);
                    holder.timerLabel.setText(String.format(context.getString(R.string.pro_product_adapter_wait_start_by_day), days));
                    holder.countdownView.setVisibility(View.GONE);
                } else {
                    holder.timerLabel.setText(R.string.pro_product_adapter_wait_start);
                    holder.countdownView.setVisibility(View.VISIBLE);
                    // The countdown starts from the milliseconds left until the start time.
                    holder.countdownView.start(product.getPanicBegin() - System.currentTimeMillis());
                    holder.countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(CountdownView cv) {
                            // After the start time, a rebind takes the running-sale branch,
                            // because the current time is no longer before panicBegin.
                            product.setPanicStatus(1);
                            notifyDataSetChanged();
                        }
                    });
                }
            } else {
                holder.limitBuyView.setText(R.string.pro_product_adapter_limit_buy);
                if (product.getPanicEnd() - System.currentTimeMillis() > DateUtils.DAY_IN_MILLIS) {
                    // This follows the same day rounding as above, measured to panicEnd.
                    int days = (int) Math.ceil((product.getPanicEnd() - System.currentTimeMillis()) / (double) DateUtils.DAY_IN_MILLIS);
                    holder.timerLabel.setText(String.format(context.getString(R.string.pro_product_adapter_wait_end_by_day), days));
                    holder.countdownView.setVisibility(View.GONE);
                } else {
                    holder.timerLabel.setText(R.string.pro_product_adapter_wait_end);
                    holder.countdownView.setVisibility(View.VISIBLE);
                    // The countdown starts from the milliseconds left until the end time.
                    holder.countdownView.start(product.getPanicEnd() - System.currentTimeMillis());
                    holder.countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(CountdownView cv) {
                            // Status 2 fails the sale condition above, so the rebind shows the
                            // regular price and sell count.
                            product.setPanicStatus(2);
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        } else {
            // The regular price, also in cents, goes through the same yuan formatting and
            // money-symbol step.
            holder.priceView.setText(String.format(context.getString(R.string.product_price), UnitUtils.centsToYuan(product.getPrice())));
            UnitUtils.replaceMoneySymbolInText(holder.priceView);
            holder.sellCountView.setVisibility(View.VISIBLE);
            holder.timerLayout.setVisibility(View.GONE);
            holder.limitBuyView.setVisibility(View.GONE);
            // The count shown is the base sale count plus the actual sale count, formatted by
            // formatCount.
            holder.sellCountView.setText(String.format(context.getString(R.string.product_sell_count), UnitUtils.formatCount(product.getBaseSaleCount() + product.getSaleCount())));
        }
    }

    /**
     * This changes getItemCount and every product's position but does not notify the adapter.
     */
    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    // -1 is the header; otherwise layoutType picks the single-column (0) or two-column (1) item
    @Override
    public int getItemViewType(int position) {
        if (hasHeader && position == 0) {
            return -1;
        } else {
            // Switching layoutType changes the view type, so RecyclerView inflates holders of the
            // other layout instead of reusing the old ones.
            return layoutType == 0 ? 0 : 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * True only when getItemViewType would return -1 for this position.
     */
    public boolean isHeaderPosition(int position) {
        return hasHeader && position == 0;
    }

    /**
     * Like setHasHeader, this takes effect only on the next refresh.
     */
    public void setLayoutType(int type) {
        this.layoutType = type;
    }

    /**
     * The same lookups run for the header layout and both product layouts. The header binds only
     * titleLayout, and product rows use the other views.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        public ImageView productImage;
        public TextView titleView;
        public TextView priceView;
        public TextView sellCountView;
        public View rootView;
        public LinearLayout titleLayout;

        public TextView limitBuyView;
        public LinearLayout timerLayout;
        public TextView timerLabel;
        public CountdownView countdownView;
        /**
         * Set by inflateViewHolder and read when the thumbnail URL is built.
         */
        public int imageSize;

        public ProductViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            productImage = (ImageView) itemView.findViewById(R.id.product_image);
            titleView = (TextView) itemView.findViewById(R.id.product_title);
            priceView = (TextView) itemView.findViewById(R.id.product_price);
            sellCountView = (TextView) itemView.findViewById(R.id.product_sell_count);
            titleLayout = (LinearLayout) itemView.findViewById(R.id.ll_title);
            limitBuyView = (TextView) itemView.findViewById(R.id.limit_buy);
            timerLayout = (LinearLayout) itemView.findViewById(R.id.timer_layout);
            timerLabel = (TextView) itemView.findViewById(R.id.timer_label);
            countdownView = (CountdownView) itemView.findViewById(R.id.timer_countdown);
        }
    }
}
