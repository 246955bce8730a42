/*
 * Renders a scrolling home list as one optional header row followed by product cards, all in one
 * RecyclerView adapter. bindItem sends the header position to bindHeader, which fills a top banner
 * pager, a middle banner pager and paged grids of quick entries; every other position goes to
 * bindProduct. Each banner pager gets a repeating Timer whose ticks are posted through the shared
 * handler to advance the page. The same Handler also serves the CountdownView end callbacks, which
 * change a product's panic status and rebind the list. bannerPosition and middleBannerPosition are
 * shared by the page listeners, the timer ticks and later rebinds, so a rebuilt pager resumes
 * where it was. context and iconSize are only set in createHolder, so a holder must be created
 * before any bind reads them.
 */
package com.ixdelin.mobile.module.product.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.squareup.picasso.Picasso;
import com.ixdelin.mobile.module.common.activities.CustomPageActivity;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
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
import com.ixdelin.mobile.module.product.models.Quick;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Item type 1 is the header at position 0, and type 2 is a product card; both kinds use
 * ProductViewHolder.
 */
public class ProductAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The no-argument Handler binds to the Looper of the thread that runs the constructor, so
     * timer ticks posted here run on that thread. Building the adapter on a thread without a
     * Looper makes this constructor throw.
     */
    private final Handler handler;
    private List<Product> products;
    /**
     * Null until createHolder takes it from the parent view; every bind, click and image load
     * depends on it.
     */
    private Context context;
    private List<NewBanner> banners;
    private List<NewBanner> middleBanners;
    /**
     * Index of the top pager's selected page. Timer ticks only ever add one to it, and the tap
     * handler reduces the pager's current item modulo the banner count before indexing.
     */
    private int bannerPosition;
    /**
     * At most one top timer is kept live: each header bind cancels the previous one before storing
     * a new one.
     */
    private Timer bannerTimer;
    private int middleBannerPosition;
    private Timer middleBannerTimer;
    /**
     * Laid out eight to a page, four columns per grid.
     */
    private ArrayList<Quick> quickTypes;
    /**
     * Thumbnail size passed to ImageUrlUtils for product covers, set per card layout in
     * createHolder (-1, 90 or 166). The value is shared by all holders, so the last created
     * holder's layout decides it.
     */
    private int iconSize;

    /**
     * The lists are stored by reference, not copied, and none may be null, since getItemCount and
     * the header binds call size or isEmpty on them directly.
     */
    public ProductAdapter2(List<Product> products, List<NewBanner> banners, List<NewBanner> middleBanners, ArrayList<Quick> quicks) {
        this.products = products;
        this.banners = banners;
        this.middleBanners = middleBanners;
        this.quickTypes = quicks;
        handler = new Handler();
    }

    /**
     * position is already an index into products, with the header offset removed by bindItem.
     */
    private void bindProduct(final int position, final ProductViewHolder holder) {
        final Product product = products.get(position);
        // A product without icons shows the default image; otherwise the cover is loaded with the
        // same image as placeholder while it downloads.
        if (product.getIcons() == null || product.getIcons().isEmpty()) {
            holder.productImage.setImageResource(R.mipmap.def_item);
        } else {
            Picasso.with(context)
                    .load(ImageUrlUtils.getThumbnailUrl(context, product.getCoverIcon(), iconSize, 0))
                    .placeholder(R.mipmap.def_item)
                    .into(holder.productImage);
        }
        holder.titleView.setText(product.getTitle());
        // The listener looks the product up again by the bound index when clicked, rather than
        // using the product captured above.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("id", products.get(position).getId());
                context.startActivity(intent);
            }
        });
        // The panic price and timer are shown only while the panic switch is on, the status is not
        // 2, the count is above zero and the end time has not passed. Anything else, including a
        // status set to 2 by the end callback below, falls through to the regular price and sales
        // count.
        if (product.isPanicSwitch() && 2 != product.getPanicStatus() && product.getPanicCount() > 0 && System.currentTimeMillis() < product.getPanicEnd()) {
            holder.priceView.setText(String.format(context.getString(R.string.product_price), UnitUtils.centsToYuan(product.getPanicPrice())));
            UnitUtils.replaceMoneySymbolInText(holder.priceView);
            holder.sellCountView.setVisibility(View.GONE);
            holder.timerLayout.setVisibility(View.VISIBLE);
            holder.limitBuyView.setVisibility(View.VISIBLE);
            // Before the begin time the card shows the not-yet-started state and counts down to
            // the begin time; from the begin time on, it counts down to the end time.
            if (System.currentTimeMillis() < product.getPanicBegin()) {
                holder.limitBuyView.setText(R.string.pro_product_adapter_will_start);
                // A wait of more than 24 hours is shown as a whole day count, rounded up. For
                // example, 30 hours left gives 30 / 24 = 1.25, so 2 days. A wait of exactly 24
                // hours is not greater, so it takes the live countdown branch.
                if (product.getPanicBegin() - System.currentTimeMillis() > 1000 * 60 * 60 * 24) {
                    int day = (int) Math.ceil((product.getPanicBegin() - System.currentTimeMillis()) / (1000d * 60 * 60 * 24));
                    holder.timerLabel.setText(String.format(context.getString(R.string.pro_product_adapter_wait_start_by_day), day));
                    holder.countdownView.setVisibility(View.GONE);
                } else {
                    holder.timerLabel.setText(R.string.pro_product_adapter_wait_start);
                    holder.countdownView.setVisibility(View.VISIBLE);
                    holder.countdownView.start(product.getPanicBegin() - System.currentTimeMillis());
                    // When the countdown to the begin time ends, the status becomes 1 and the
                    // whole list rebinds. Because the current time is now at or past the begin
                    // time, this card rebinds into the end-time countdown.
                    holder.countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(CountdownView cv) {
                            product.setPanicStatus(1);
                            ProductAdapter2.this.notifyDataSetChanged();
                        }
                    });
                }
            } else {
                holder.limitBuyView.setText(R.string.pro_product_adapter_limit_buy);
                if (product.getPanicEnd() - System.currentTimeMillis() > 1000 * 60 * 60 * 24) {
                    int day = (int) Math.ceil((product.getPanicEnd() - System.currentTimeMillis()) / (1000d * 60 * 60 * 24));
                    holder.timerLabel.setText(String.format(context.getString(R.string.pro_product_adapter_wait_end_by_day), day));
                    holder.countdownView.setVisibility(View.GONE);
                } else {
                    holder.timerLabel.setText(R.string.pro_product_adapter_wait_end);
                    holder.countdownView.setVisibility(View.VISIBLE);
                    holder.countdownView.start(product.getPanicEnd() - System.currentTimeMillis());
                    // Setting status 2 at the end time makes the panic condition above fail on the
                    // rebind this triggers, so the card switches back to the regular price and
                    // sales count.
                    holder.countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(CountdownView cv) {
                            product.setPanicStatus(2);
                            ProductAdapter2.this.notifyDataSetChanged();
                        }
                    });
                }
            }
        } else {
            //显示原价和销量
            holder.priceView.setText(String.format(context.getString(R.string.product_price), UnitUtils.centsToYuan(product.getPrice())));
            // The shown sales count is the base count plus the actual count, formatted by
            // UnitUtils.formatCount.
            UnitUtils.replaceMoneySymbolInText(holder.priceView);
            holder.sellCountView.setVisibility(View.VISIBLE);
            holder.timerLayout.setVisibility(View.GONE);
            holder.limitBuyView.setVisibility(View.GONE);
            holder.sellCountView.setText(
                    String.format(context.getString(R.string.product_sell_count),
                            UnitUtils.formatCount(product.getBaseSaleCount() + product.getSaleCount())));
        }
    }

    /**
     * The three parts are independent, and each one hides its own layout when its list is empty.
     */
    private void bindHeader(ProductViewHolder holder) {
        bindBanner(holder);
        bindMiddleBanner(holder);
        bindQuickTypes(holder);
    }

    /**
     * Rebuilds the top pager on every header bind, with a fresh adapter, page listener, tap
     * detector and auto-advance timer.
     */
    private void bindBanner(ProductViewHolder holder) {
        final View itemView = holder.itemView;
        RelativeLayout bannerLayout = (RelativeLayout) itemView.findViewById(R.id.banner_layout);
        if (banners.isEmpty()) {
            bannerLayout.setVisibility(View.GONE);
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            // The banner height is half the screen width, giving a 2:1 area; a 1080 px wide screen
            // gets a 540 px tall banner.
            bannerLayout.getLayoutParams().height = UnitUtils.getScreenWidth(context) / 2;
            final ViewPager pager = (ViewPager) itemView.findViewById(R.id.head_view_pager);
            BannerPagerAdapter adapter = new BannerPagerAdapter(context, banners);
            pager.setAdapter(adapter);
            // The new adapter starts at page 0, so the pager goes back to the last selected page.
            pager.setCurrentItem(bannerPosition, false);
            final Indicator indicator = (Indicator) itemView.findViewById(R.id.head_indicator_layout);
            indicator.setCount(banners.size());
            indicator.setCurrentIndex(bannerPosition);
            // With a single banner there is nothing to page through, so the indicator is hidden.
            if (banners.size() <= 1) {
                indicator.setVisibility(View.GONE);
            } else {
                indicator.setVisibility(View.VISIBLE);
            }
            // The listener of an earlier bind is dropped, so rebinds of the same pager do not
            // pile them up.
            pager.clearOnPageChangeListeners();
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Storing the selected page lets the next rebind and the next timer tick
                    // continue from the page the user swiped to.
                    bannerPosition = position;
                    indicator.setCurrentIndex(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // The current item is taken modulo the banner count, so a pager index that has
                    // grown past the list still maps to a banner; with 3 banners, item 7 is banner
                    // 1.
                    int index = pager.getCurrentItem();
                    if (banners.size() > 0) {
                        index = index % banners.size();
                    }
                    NewBanner banner = banners.get(index);
                    // Banner type 1 opens a screen chosen by its category's jump value (1, 2 or
                    // 3), type 2 opens the product's detail, and type 3 first offers its URL to
                    // ModuleRegistry.handleUrl, falling back to CustomPageActivity only when that
                    // returns false. Any other type or jump value does nothing.
                    if (banner.getBannerTypes() == 1) {
                        if (banner.getCategory().getJump() == 1) {
                            Intent intent = new Intent(context, ProductAllTypeActivity.class);
                            intent.putExtra("title", banner.getBannerName());
                            context.startActivity(intent);
                        } else if (banner.getCategory().getJump() == 2) {
                            Intent intent = new Intent(context, ProductsActivity.class);
                            intent.putExtra("title", banner.getBannerName());
                            intent.putExtra("id", Integer.valueOf(banner.getCategory().getId()));
                            // The category targets opened from banners get the "banner" extra set
                            // to true; the same targets opened from quick entries below do not.
                            intent.putExtra("banner", true);
                            context.startActivity(intent);
                        }else if (banner.getCategory().getJump() == 3) {
                            Intent intent = new Intent(context, SecondCategoryActivity.class);
                            intent.putExtra("title", banner.getBannerName());
                            intent.putExtra("id", Integer.valueOf(banner.getCategory().getId()));
                            intent.putExtra("banner", true);
                            context.startActivity(intent);
                        }
                    } else if (banner.getBannerTypes() == 2) {
                        Intent intent = new Intent(context, ProductDetailActivity.class);
                        intent.putExtra("id", banner.getProduct().getId());
                        context.startActivity(intent);
                    } else if (banner.getBannerTypes() == 3) {
                        if (!ModuleRegistry.handleUrl(context, banner.getCustom().getUrlStr())) {
                            Intent intent = new Intent(context, CustomPageActivity.class);
                            intent.putExtra("url", banner.getCustom().getUrlStr());
                            intent.putExtra("title", banner.getBannerName());
                            context.startActivity(intent);
                        }
                    }
                    // Returning true consumes the confirmed single tap in the detector. The
                    // pager's own handling is not affected, because the touch listener below
                    // ignores this result.
                    return true;
                }
            });
            // The detector only watches touches. Returning false leaves every event to the pager,
            // so swiping still works alongside tap detection.
            pager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    detector.onTouchEvent(event);
                    return false;
                }
            });
            // Cancelling the earlier timer keeps rebinds from stacking several timers that would
            // each advance the same pager.
            if (bannerTimer != null) {
                bannerTimer.cancel();
            }
            bannerTimer = new Timer();
            // The first tick comes 5 seconds after the bind, then one every 5 seconds.
            bannerTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The step and the page change are posted through the handler, so only that
                    // thread touches bannerPosition.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // For example, on page 2 a tick sets 3 and moves the pager there;
                            // onPageSelected then also records 3.
                            bannerPosition = bannerPosition + 1;
                            pager.setCurrentItem(bannerPosition);
                        }
                    });
                }
            }, 5000, 5000);
        }
    }

    /**
     * Works like bindBanner with the middle list, its own position field and its own timer, except
     * that the layout height is left to the layout file.
     */
    private void bindMiddleBanner(ProductViewHolder holder) {
        final View itemView = holder.itemView;
        RelativeLayout middleBannerLayout = (RelativeLayout) itemView.findViewById(R.id.middle_banner_layout);
        if (middleBanners.isEmpty()) {
            middleBannerLayout.setVisibility(View.GONE);
        } else {
            middleBannerLayout.setVisibility(View.VISIBLE);

            final ViewPager pager = (ViewPager) itemView.findViewById(R.id.middle_head_view_pager);
            BannerPagerAdapter adapter = new BannerPagerAdapter(context, middleBanners);
            pager.setAdapter(adapter);
            // Restores the middle pager's last selected page on the new adapter.
            pager.setCurrentItem(middleBannerPosition, false);
            final Indicator indicator = (Indicator) itemView.findViewById(R.id.middle_head_indicator_layout);
            indicator.setCount(middleBanners.size());
            indicator.setCurrentIndex(middleBannerPosition);
            if (middleBanners.size() <= 1) {
                indicator.setVisibility(View.GONE);
            } else {
                indicator.setVisibility(View.VISIBLE);
            }
            pager.clearOnPageChangeListeners();
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    middleBannerPosition = position;
                    indicator.setCurrentIndex(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // Same modulo mapping as the top banner, over the middle list.
                    int index = pager.getCurrentItem();
                    if (middleBanners.size() > 0) {
                        index = index % middleBanners.size();
                    }
                    NewBanner banner = middleBanners.get(index);
                    if (banner.getBannerTypes() == 1) {
                        if (banner.getCategory().getJump() == 1) {
                            Intent intent = new Intent(context, ProductAllTypeActivity.class);
                            intent.putExtra("title", banner.getBannerName());
                            context.startActivity(intent);
                        } else if (banner.getCategory().getJump() == 2) {
                            Intent intent = new Intent(context, ProductsActivity.class);
                            intent.putExtra("title", banner.getBannerName());
                            intent.putExtra("id", Integer.valueOf(banner.getCategory().getId()));
                            intent.putExtra("banner", true);
                            context.startActivity(intent);
                        }else if (banner.getCategory().getJump() == 3) {
                            Intent intent = new Intent(context, SecondCategoryActivity.class);
                            intent.putExtra("title", banner.getBannerName());
                            intent.putExtra("id", Integer.valueOf(banner.getCategory().getId()));
                            intent.putExtra("banner", true);
                            context.startActivity(intent);
                        }
                    } else if (banner.getBannerTypes() == 2) {
                        Intent intent = new Intent(context, ProductDetailActivity.class);
                        intent.putExtra("id", banner.getProduct().getId());
                        context.startActivity(intent);
                    } else if (banner.getBannerTypes() == 3) {
                        if (!ModuleRegistry.handleUrl(context, banner.getCustom().getUrlStr())) {
                            Intent intent = new Intent(context, CustomPageActivity.class);
                            intent.putExtra("url", banner.getCustom().getUrlStr());
                            intent.putExtra("title", banner.getBannerName());
                            context.startActivity(intent);
                        }
                    }
                    return true;
                }
            });
            // Returns false for the same reason as the top pager: the pager keeps handling swipes.
            pager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    detector.onTouchEvent(event);
                    return false;
                }
            });
            if (middleBannerTimer != null) {
                middleBannerTimer.cancel();
            }
            // Replaces any earlier middle timer; each tick moves the pager like the top banner's.
            middleBannerTimer = new Timer();
            middleBannerTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            middleBannerPosition = middleBannerPosition + 1;
                            pager.setCurrentItem(middleBannerPosition);
                        }
                    });
                }
            }, 5000, 5000);
        }
    }

    /**
     * Builds one GridView page per eight quick entries inside a fresh pager adapter, with the
     * indicator showing the page when there is more than one.
     */
    private void bindQuickTypes(ProductViewHolder holder) {
        final View itemView = holder.itemView;
        RelativeLayout productTableLayout = (RelativeLayout) itemView.findViewById(R.id.product_type_layout);
        if (quickTypes.isEmpty()) {
            productTableLayout.setVisibility(View.GONE);
        } else {
            productTableLayout.setVisibility(View.VISIBLE);
            final Indicator indicator = (Indicator) itemView.findViewById(R.id.product_type_indicator_layout);
            indicator.setBackgroundResource(R.drawable.ic_indicator_primary_color);
            final ViewPager pager = (ViewPager) itemView.findViewById(R.id.product_type_view_pager);
            ArrayList<GridView> gridViews = new ArrayList<>();
            // The adapter is set while gridViews is still empty; the pages are added in the loop
            // below, and notifyDataSetChanged at the end tells the pager about them.
            final ProductTypePagerAdapter adapter = new ProductTypePagerAdapter(gridViews);
            pager.setAdapter(adapter);
            // More than four entries need two rows of four, so the pager gets 180 dp; one to four
            // entries fit one row at 90 dp. Six entries give 180 dp, and so do twenty, which spill
            // onto later pages instead.
            if (quickTypes.size() > 4) {
                //根据产品类型重新规划产品分类整体高度
                ViewGroup.LayoutParams lp = pager.getLayoutParams();
                lp.height = UnitUtils.dpToPx(context, 180);
                pager.setLayoutParams(lp);
            } else if (quickTypes.size() > 0) {
                ViewGroup.LayoutParams lp = pager.getLayoutParams();
                lp.height = UnitUtils.dpToPx(context, 90);
                pager.setLayoutParams(lp);
            }
            // Removes the listener from an earlier bind so only this bind's indicator is updated.
            pager.clearOnPageChangeListeners();
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    indicator.setCurrentIndex(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {

                    return super.onSingleTapUp(e);
                }

            });
            // Returns false so the pager still receives the events and can be swiped.
            pager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    detector.onTouchEvent(event);
                    return false;
                }
            });
            // Page count is the entry count divided by eight, rounded up: 10 entries give 1.25, so
            // 2 pages, and 8 entries give exactly 1.
            int totalPage = (int) Math.ceil(quickTypes.size() / 8f);
            // The indicator appears only for more than one page; a single page hides it.
            if (totalPage > 1) {
                indicator.setCount(totalPage);
                indicator.setCurrentIndex(0);
            } else {
                indicator.setVisibility(View.GONE);
            }
            for (int i = 0; i < totalPage; i++) {
                final GridView gridView = new GridView(context);
                final int pageIndex = i;
                // Each grid gets the whole list plus its own page index.
                gridView.setAdapter(new QuickAdapter(context, quickTypes, pageIndex));
                gridView.setGravity(Gravity.CENTER);
                gridView.setClickable(true);
                gridView.setFocusable(true);
                gridView.setNumColumns(4);
                gridView.setBackgroundColor(context.getResources().getColor(R.color.white));
                gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Maps a cell back to the full list: cell 2 on page 1 is entry 2 + 1 * 8 =
                        // 10.
                        Quick quick = quickTypes.get(position + pageIndex * 8);
                        // Quick type 1 follows the same jump values as category banners, without
                        // the "banner" extra; type 2 offers the custom URL to ModuleRegistry
                        // first, like banner type 3. Any other value does nothing.
                        if (quick.getQuickTypes() == 1) {
                            if (quick.getCategory().getJump() == 1) {
                                Intent intent = new Intent(context, ProductAllTypeActivity.class);
                                intent.putExtra("title", quick.getQuickName());
                                context.startActivity(intent);
                            } else if (quick.getCategory().getJump() == 2) {
                                Intent intent = new Intent(context, ProductsActivity.class);
                                intent.putExtra("title", quick.getQuickName());
                                intent.putExtra("id", Integer.valueOf(quick.getCategory().getId()));
                                context.startActivity(intent);
                            }else if (quick.getCategory().getJump() == 3) {
                                Intent intent = new Intent(context, SecondCategoryActivity.class);
                                intent.putExtra("title", quick.getQuickName());
                                intent.putExtra("id", Integer.valueOf(quick.getCategory().getId()));
                                context.startActivity(intent);
                            }
                        } else if (quick.getQuickTypes() == 2) {
                            if (!ModuleRegistry.handleUrl(context, quick.getCustom().getUrlStr())) {
                                Intent intent = new Intent(context, CustomPageActivity.class);
                                intent.putExtra("url", quick.getCustom().getUrlStr());
                                intent.putExtra("title", quick.getQuickName());
                                context.startActivity(intent);
                            }
                        }
                    }
                });
                gridViews.add(gridView);
            }
            // Runs after every page is added, so the pager counts all totalPage grids.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The banner timers stop when the list lets go of this adapter (it is given another adapter or
     * none, as the home tab does when its view ends); the next bind of the header starts them
     * again.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Timer.cancel stops future ticks; ticks already posted to the handler may still run once.
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
        if (middleBannerTimer != null) {
            middleBannerTimer.cancel();
        }
    }

    /**
     * Counts the products plus one header row when banners or quick types exist. For example, 10
     * products with banners give 11 rows. Middle banners on their own do not create a header, so
     * they are then never shown.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (!banners.isEmpty() || !quickTypes.isEmpty()) {
            count++;
        }
        return products.size() + count;
    }

    /**
     * Takes context from the parent and inflates either the header or one of three card layouts,
     * chosen by the product_main_layout integer resource.
     */
    public ProductViewHolder createHolder(ViewGroup parent, int viewType) {
        View view;
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 1) {
            view = inflater.inflate(R.layout.mproduct_item_product_head, parent, false);
        } else {
            // A value of 3 gives the large single card with iconSize -1, 1 gives the small single
            // card at 90, and any other value gives the two-column card at 166. Creating a header
            // holder leaves iconSize unchanged.
            if (context.getResources().getInteger(R.integer.product_main_layout) == 3) {
                view = inflater.inflate(R.layout.mproduct_item_product_big_one, parent, false);
                iconSize = -1;
            } else if (context.getResources().getInteger(R.integer.product_main_layout) == 1) {
                view = inflater.inflate(R.layout.mproduct_item_product_small_one, parent, false);
                iconSize = 90;
            } else {
                view = inflater.inflate(R.layout.mproduct_item_product_two, parent, false);
                iconSize = 166;
            }
        }
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ProductViewHolder) holder, position);
    }

    /**
     * Turns an adapter position into a product index, using whether position 0 is the header.
     */
    public void bindItem(final ProductViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            bindHeader(holder);
        } else {
            // When position 0 is not a product, a header occupies it, so each product sits one
            // place later: with a header, position 3 binds products.get(2).
            if (getItemViewType(0) != 2) {
                bindProduct(position - 1, holder);
            } else {
                bindProduct(position, holder);
            }
        }
    }

    /**
     * Only position 0, and only when banners or quick types are non-empty, is a header; every
     * other position is a product.
     */
    @Override
    public int getItemViewType(int position) {
        if (!banners.isEmpty() || !quickTypes.isEmpty()) {
            if (position == 0) {
                return 1;
            }
        }
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Looks up the product card's child views once per inflated view; header rows use only
     * itemView.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {

        public ImageView productImage;
        public TextView titleView;
        public TextView priceView;
        public TextView sellCountView;
        public TextView limitBuyView;
        public LinearLayout timerLayout;
        public TextView timerLabel;
        public CountdownView countdownView;

        /**
         * Holds the same view passed to the superclass, which the header binds search for their
         * pagers and layouts.
         */
        public View itemView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            productImage = (ImageView) itemView.findViewById(R.id.product_image);
            titleView = (TextView) itemView.findViewById(R.id.product_title);
            priceView = (TextView) itemView.findViewById(R.id.product_price);
            sellCountView = (TextView) itemView.findViewById(R.id.product_sell_count);
            limitBuyView = (TextView) itemView.findViewById(R.id.limit_buy);
            timerLayout = (LinearLayout) itemView.findViewById(R.id.timer_layout);
            timerLabel = (TextView) itemView.findViewById(R.id.timer_label);
            countdownView = (CountdownView) itemView.findViewById(R.id.timer_countdown);
        }
    }
}
