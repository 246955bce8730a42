/*
 * Fills a RecyclerView with an optional banner carousel row followed by one row per product. When
 * the banner list has entries, row 0 is the carousel and product rows shift down by one;
 * getItemCount, getItemViewType and bindViewHolder each make that same check, so they agree on the
 * layout. The carousel row builds a BannerPagerAdapter2, tracks the shown page in currentPosition,
 * opens a screen chosen by the banner's type on a confirmed tap, and auto-advances from a Timer
 * that each bind replaces and detaching cancels. Product rows show a cover image, a title and
 * either a flash-sale price with a countdown or the normal price and sales count.
 */
package com.ixdelin.mobile.module.product.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.squareup.picasso.Picasso;
import com.ixdelin.mobile.module.common.activities.CustomPageActivity;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.ModuleRegistry;
import com.ixdelin.mobile.module.common.util.UnitUtils;
import com.ixdelin.mobile.module.common.widget.Indicator;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.ProductAllTypeActivity;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.activities.ProductsActivity;
import com.ixdelin.mobile.module.product.activities.SecondCategoryActivity;
import com.ixdelin.mobile.module.product.models.NewBanner;
import com.ixdelin.mobile.module.product.models.Product;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ProductMixAdapter extends RecyclerView.Adapter {

    private List<Product> products;
    private List<NewBanner> banners;
    private Context context;
    /**
     * Size handed to ImageUrlUtils for product covers. createHolder sets it to 90 when it makes a
     * product row, and that happens before any product row is bound, so product binds see 90.
     */
    private int coverImageSize;
    /**
     * At most one auto-scroll timer per adapter: each bind of the banner row cancels the previous
     * timer before scheduling a new one, and onDetachedFromRecyclerView cancels it too.
     */
    private Timer bannerTimer;
    /**
     * Raw page number of the banner pager, not a banner index. It grows without bound as pages are
     * selected or auto-advanced and is reduced modulo banners.size() only when a banner is looked
     * up.
     */
    private int currentPosition;

    /**
     * Null lists become empty lists, so later code can call size() on banners and products without
     * null checks. Non-null lists are stored as given.
     */
    public ProductMixAdapter(Context context, List<NewBanner> banners, List<Product> products) {
        this.context = context;
        if (banners != null) {
            this.banners = banners;
        } else {
            this.banners = new ArrayList<>();
        }
        if (products != null) {
            this.products = products;
        } else {
            this.products = new ArrayList<>();
        }
    }

    @Override
    public int getItemCount() {
        // The banner row adds one item only when at least one banner exists; for example, 2
        // banners and 5 products give 6 rows, while no banners and 5 products give 5.
        if (banners != null && banners.size() != 0) {
            return products.size() + 1;
        }
        return products.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the banner carousel and can only be at position 0; every other row is type 1,
        // a product.
        if (banners != null && banners.size() != 0) {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return 1;
        }
    }

    /**
     * Inflates the layout for the view type and passes the same type to ProductViewHolder, which
     * looks up only that layout's child views. getItemViewType returns only 0 or 1, so the switch
     * covers every type this adapter produces.
     */
    public ProductViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 0:
                itemView = inflater.inflate(R.layout.mproduct_item_type_model_banner, parent, false);
                break;
            case 1:
                itemView = inflater.inflate(R.layout.mproduct_item_product_small_one, parent, false);
                coverImageSize = 90;
                break;
        }
        return new ProductViewHolder(itemView, viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ProductViewHolder instances.
        bindViewHolder((ProductViewHolder) holder, position);
    }

    /**
     * Dispatches on the row's view type: type 0 wires up the banner carousel and type 1 fills a
     * product row. offset is 1 when the banner row exists, so an adapter position maps to products
     * index position - offset.
     */
    public void bindViewHolder(final ProductViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        int offset = 0;
        if (banners != null && banners.size() > 0) {
            offset = 1;
        }
        switch (viewType) {
            case 0:
                // A new pager adapter is made on every bind and shares the banners list. Its page
                // count is effectively unlimited, so page numbers grow past banners.size() and are
                // reduced by modulo wherever a banner is looked up. The new adapter starts at page
                // 0, and so does currentPosition.
                BannerPagerAdapter2 adapter = new BannerPagerAdapter2(context, banners);
                holder.bannerPager.setAdapter(adapter);
                currentPosition = 0;
                // One indicator dot per banner, starting on the first to match currentPosition 0.
                // The indicator is hidden for a single banner, since there is nothing to switch
                // between.
                holder.bannerIndicator.setCount(banners.size());
                holder.bannerIndicator.setCurrentIndex(0);
                if (banners.size() > 1) {
                    holder.bannerIndicator.setVisibility(View.VISIBLE);
                } else {
                    holder.bannerIndicator.setVisibility(View.GONE);
                }
                // The listener of an earlier bind is dropped, so rebinds do not pile them up.
                holder.bannerPager.clearOnPageChangeListeners();
                holder.bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // This fires for swipes and for the timer's setCurrentItem alike, so
                        // currentPosition follows the page actually shown and the next auto step
                        // continues from there.
                        currentPosition = position;
                        holder.bannerIndicator.setCurrentIndex(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                // A confirmed single tap (one that is not the start of a double tap) opens a
                // screen for the banner on the current page.
                final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        Logger.log("banner onSingleTapConfirmed");
                        // currentPosition is a raw page number, so it is folded into the list; for
                        // example, page 7 with 3 banners opens banner 1.
                        int position = currentPosition;
                        if (banners.size() > 0) {
                            position = currentPosition % banners.size();
                        }
                        NewBanner ad = banners.get(position);
                        // Banner type 1 routes on its category's jump value: 1 opens the all-types
                        // screen, 2 the product list and 3 the second-level category screen, the
                        // last two with the category id and a banner flag. Any other jump value,
                        // or any banner type other than 1 to 3, opens nothing.
                        if (ad.getBannerTypes() == 1) {//普通banner
                            if (ad.getCategory().getJump() == 1) {
                                Intent intent = new Intent(context, ProductAllTypeActivity.class);
                                intent.putExtra("title", ad.getBannerName());
                                context.startActivity(intent);
                            } else if (ad.getCategory().getJump() == 2) {
                                Intent intent = new Intent(context, ProductsActivity.class);
                                intent.putExtra("title", ad.getBannerName());
                                intent.putExtra("id", Integer.valueOf(ad.getCategory().getId()));
                                intent.putExtra("banner", true);
                                context.startActivity(intent);
                            } else if (ad.getCategory().getJump() == 3) {
                                Intent intent = new Intent(context, SecondCategoryActivity.class);
                                intent.putExtra("title", ad.getBannerName());
                                intent.putExtra("id", Integer.valueOf(ad.getCategory().getId()));
                                intent.putExtra("banner", true);
                                context.startActivity(intent);
                            }
                        } else if (ad.getBannerTypes() == 2) {//商品
                            Intent intent = new Intent(context, ProductDetailActivity.class);
                            intent.putExtra("id", ad.getProduct().getId());
                            context.startActivity(intent);
                        } else if (ad.getBannerTypes() == 3) {//自定义
                            // Banner type 3 first offers its URL to ModuleRegistry.handleUrl; only
                            // when that returns false is the URL opened in CustomPageActivity,
                            // titled with the banner name.
                            if (!ModuleRegistry.handleUrl(context, ad.getCustom().getUrlStr())) {
                                Intent intent = new Intent(context, CustomPageActivity.class);
                                intent.putExtra("url", ad.getCustom().getUrlStr());
                                intent.putExtra("title", ad.getBannerName());
                                context.startActivity(intent);
                            }
                        }
                        // The tap counts as consumed whether or not a screen was opened.
                        return true;
                    }
                });
                holder.bannerPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The detector only watches events. Returning false leaves them for the
                        // ViewPager, so swiping still works alongside tap detection.
                        detector.onTouchEvent(event);
                        return false;
                    }
                });

                if (bannerTimer != null) {
                    bannerTimer.cancel();
                }
                bannerTimer = new Timer();
                // The pager auto-advances after 5000 ms and then every 5000 ms. The TimerTask runs
                // on the timer's own thread, so the step and setCurrentItem are posted to the
                // pager to run on the UI thread, which alone touches currentPosition.
                bannerTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        holder.bannerPager.post(new Runnable() {
                            @Override
                            public void run() {
                                currentPosition++;
                                holder.bannerPager.setCurrentItem(currentPosition);
                            }
                        });
                    }
                }, 5000, 5000);
                break;
            case 1:
                // Products are indexed without the banner row; for example, with banners present,
                // position 3 binds products.get(2).
                final Product product = products.get(position - offset);
                // A product with no icons shows the default drawable directly. Otherwise its cover
                // icon is loaded at coverImageSize, with that drawable as the placeholder.
                if (product.getIcons() == null || product.getIcons().isEmpty()) {
                    holder.productImage.setImageResource(R.drawable.def_item);
                } else {
                    Picasso.with(context)
                            .load(ImageUrlUtils.getThumbnailUrl(context, product.getCoverIcon(), coverImageSize, 0))
                            .placeholder(R.drawable.def_item)
                            .into(holder.productImage);
                }
                holder.productTitle.setText(product.getTitle());
                // A new listener is set on every bind, so a recycled row opens the product it now
                // shows.
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ProductDetailActivity.class);
                        intent.putExtra("id", product.getId());
                        context.startActivity(intent);
                    }
                });
                // The flash-sale layout is used only while the panic switch is on, panic status is
                // not 2, panic count is above 0 and the current time is before panic end, which is
                // compared as epoch milliseconds. Otherwise the normal price and sales count are
                // shown.
                if (product.isPanicSwitch() && product.getPanicStatus() != 2 && product.getPanicCount() > 0 && System.currentTimeMillis() < product.getPanicEnd()) {
                    // The panic price is converted with UnitUtils.centsToYuan, placed into the
                    // product_price format, and then has its money symbol replaced.
                    holder.productPrice.setText(String.format(context.getString(R.string.product_price), UnitUtils.centsToYuan(product.getPanicPrice())));
                    UnitUtils.replaceMoneySymbolInText(holder.productPrice);
                    holder.sellCountView.setVisibility(View.GONE);
                    holder.timerLayout.setVisibility(View.VISIBLE);
                    holder.limitBuyLabel.setVisibility(View.VISIBLE);
                    // Before panic begin, the row shows the will-start label and counts toward the
                    // begin time.
                    if (System.currentTimeMillis() < product.getPanicBegin()) {
                        holder.limitBuyLabel.setText(R.string.pro_product_adapter_will_start);
                        // More than a day (86,400,000 ms) ahead, the wait is shown in whole days
                        // rounded up and the live countdown is hidden; for example, 30 hours left
                        // gives ceil(1.25) = 2 days.
                        if ((product.getPanicBegin() - System.currentTimeMillis()) > 24 * 60 * 60 * 1000) {                    //超过一天，精确到天
                            int day = (int) Math.ceil((double) (product.getPanicBegin() - System.currentTimeMillis()) / (double) (24 * 60 * 60 * 1000));
                            holder.timerLabel.setText(String.format(context.getString(R.string.pro_product_adapter_wait_start_by_day), day));
                            holder.countdownView.setVisibility(View.GONE);
                        } else {
                            holder.timerLabel.setText(R.string.pro_product_adapter_wait_start);
                            holder.countdownView.setVisibility(View.VISIBLE);
                            // Under a day, the countdown runs for the milliseconds remaining until
                            // panic begin.
                            holder.countdownView.start(product.getPanicBegin() - System.currentTimeMillis());
                            holder.countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                @Override
                                public void onEnd(CountdownView countdownView) {
                                    // At the begin time, status 1 is stored and every row is
                                    // rebound. The rebind lands in the running branch below,
                                    // because the current time is now past panic begin.
                                    product.setPanicStatus(1);
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    } else {
                        // The sale is running: the same choice between days and a live countdown
                        // is made against panic end.
                        holder.limitBuyLabel.setText(R.string.pro_product_adapter_limit_buy);
                        if ((product.getPanicEnd() - System.currentTimeMillis()) > 24 * 60 * 60 * 1000) {                    //超过一天，精确到天
                            int day = (int) Math.ceil((double) (product.getPanicEnd() - System.currentTimeMillis()) / (double) (24 * 60 * 60 * 1000));
                            holder.timerLabel.setText(String.format(context.getString(R.string.pro_product_adapter_wait_end_by_day), day));
                            holder.countdownView.setVisibility(View.GONE);
                        } else {
                            holder.timerLabel.setText(R.string.pro_product_adapter_wait_end);
                            holder.countdownView.setVisibility(View.VISIBLE);
                            holder.countdownView.start(product.getPanicEnd() - System.currentTimeMillis());
                            holder.countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                @Override
                                public void onEnd(CountdownView countdownView) {
                                    // Status 2 fails the flash-sale check above, so the rebind
                                    // started here switches the row back to the normal price and
                                    // sales count.
                                    product.setPanicStatus(2);
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    }
                } else {
                    // Normal pricing formats the regular price the same way. Every view that the
                    // flash-sale branch toggles is reset here, because the holder may be recycled
                    // from a flash-sale row.
                    holder.productPrice.setText(String.format(context.getString(R.string.product_price), UnitUtils.centsToYuan(product.getPrice())));
                    UnitUtils.replaceMoneySymbolInText(holder.productPrice);
                    holder.sellCountView.setVisibility(View.VISIBLE);
                    holder.timerLayout.setVisibility(View.GONE);
                    holder.limitBuyLabel.setVisibility(View.GONE);
                    // The sales count shown is base sale count plus sale count, formatted by
                    // UnitUtils.formatCount.
                    holder.sellCountView.setText(String.format(context.getString(R.string.product_sell_count), UnitUtils.formatCount(product.getBaseSaleCount() + product.getSaleCount())));
                }
                break;
        }
    }

    /**
     * The banner timer stops when the list lets go of this adapter (it is given another adapter or
     * none); the next bind of the banner row starts it again.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
    }

    /**
     * Replaces both lists with the constructor's null-to-empty rule and rebinds every row. Going
     * from no banners to some adds row 0 and moves every product down one position.
     */
    public void setData(List<NewBanner> banners, List<Product> products) {
        if (banners != null) {
            this.banners = banners;
        } else {
            this.banners = new ArrayList<>();
        }
        if (products != null) {
            this.products = products;
        } else {
            this.products = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the views for either row type. Only the fields for the type passed in are looked up
     * and the rest stay null, so bind code may touch only the fields of the row's own type.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {
        public TextView productTitle;
        public ImageView productImage;
        public TextView productPrice;
        public TextView sellCountView;
        public TextView limitBuyLabel;
        public LinearLayout timerLayout;
        public TextView timerLabel;
        public CountdownView countdownView;
        public ViewPager bannerPager;
        public Indicator bannerIndicator;
        public View rootView;

        public ProductViewHolder(View itemView, int viewType) {
            super(itemView);
            // rootView is set for both types; product rows use it as their click target.
            rootView = itemView;
            switch (viewType) {
                case 0:
                    bannerPager = (ViewPager) itemView.findViewById(R.id.head_view_pager);
                    bannerIndicator = (Indicator) itemView.findViewById(R.id.head_indicator_layout);
                    break;
                case 1:
                    productImage = (ImageView) itemView.findViewById(R.id.product_image);
                    productTitle = (TextView) itemView.findViewById(R.id.product_title);
                    productPrice = (TextView) itemView.findViewById(R.id.product_price);
                    sellCountView = (TextView) itemView.findViewById(R.id.product_sell_count);
                    limitBuyLabel = (TextView) itemView.findViewById(R.id.limit_buy);
                    timerLayout = (LinearLayout) itemView.findViewById(R.id.timer_layout);
                    timerLabel = (TextView) itemView.findViewById(R.id.timer_label);
                    countdownView = (CountdownView) itemView.findViewById(R.id.timer_countdown);
                    break;
            }
        }
    }
}
