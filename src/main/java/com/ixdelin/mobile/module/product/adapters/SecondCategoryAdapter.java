/*
 * Fills a RecyclerView with an optional banner carousel followed by one row per second-level
 * category. If the banner list is non-empty, position 0 is the carousel and each category row sits
 * one position later; getItemCount, getItemViewType and bindViewHolder all test the list the same
 * way. The carousel uses a BannerImagePagerAdapter, keeps the raw page number in currentPosition,
 * opens a screen chosen by the tapped banner's type, and is auto-advanced by a Timer that each
 * bind replaces and detaching cancels. A category row shows its icon and name and opens the
 * product list for that category.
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
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixdelin.mobile.module.common.activities.CustomPageActivity;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.ModuleRegistry;
import com.ixdelin.mobile.module.common.widget.Indicator;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.ProductAllTypeActivity;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.activities.ProductsActivity;
import com.ixdelin.mobile.module.product.activities.SecondCategoryActivity;
import com.ixdelin.mobile.module.product.models.NewBanner;
import com.ixdelin.mobile.module.product.models.SecondCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SecondCategoryAdapter extends RecyclerView.Adapter {

    private List<SecondCategory> categories;
    private List<NewBanner> banners;
    private Context context;
    /**
     * At most one timer is live per adapter: a new bind of the banner row cancels the old one
     * first, and detaching from the list cancels the current one.
     */
    private Timer bannerTimer;
    /**
     * Unbounded page number of the banner pager. Banners are found with currentPosition %
     * banners.size(), never by using it as an index directly.
     */
    private int currentPosition;

    /**
     * Null lists are replaced by empty ones, so the size() calls elsewhere need no null checks;
     * non-null lists are kept as given.
     */
    public SecondCategoryAdapter(Context context, List<NewBanner> banners, List<SecondCategory> categories) {
        this.context = context;
        if (banners != null) {
            this.banners = banners;
        } else {
            this.banners = new ArrayList<>();
        }
        if (categories != null) {
            this.categories = categories;
        } else {
            this.categories = new ArrayList<>();
        }
    }

    @Override
    public int getItemCount() {
        // For example, 1 banner and 4 categories give 5 rows; with no banners, the same categories
        // give 4.
        if (banners != null && banners.size() != 0) {
            return categories.size() + 1;
        }
        return categories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the carousel only when banners exist; every other row is a category.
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
     * The view type picks the layout and also tells CategoryViewHolder which child views to look
     * up.
     */
    public CategoryViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 0:
                itemView = inflater.inflate(R.layout.mproduct_item_type_model_banner, parent, false);
                break;
            case 1:
                itemView = inflater.inflate(R.layout.mproduct_item_second_category, parent, false);
                break;
        }
        return new CategoryViewHolder(itemView, viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates CategoryViewHolder instances.
        bindViewHolder((CategoryViewHolder) holder, position);
    }

    public void bindViewHolder(final CategoryViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // offset removes the banner row from the index, so with banners present, position 1 binds
        // categories.get(0).
        int offset = 0;
        if (banners != null && banners.size() > 0) {
            offset = 1;
        }
        switch (viewType) {
            case 0:
                // A new pager adapter is made on each bind. Its page numbers are unbounded and are
                // reduced by modulo wherever a banner is looked up. The new adapter starts at page
                // 0, and so does currentPosition.
                BannerImagePagerAdapter adapter = new BannerImagePagerAdapter(context, banners);
                holder.bannerPager.setAdapter(adapter);
                currentPosition = 0;
                // The indicator gets one dot per banner and starts at the first, matching the
                // reset currentPosition. It is hidden for a lone banner.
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
                        // Both swipes and the timer's setCurrentItem pass through here, so the
                        // next auto step starts from the page actually on screen.
                        currentPosition = position;
                        holder.bannerIndicator.setCurrentIndex(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
                // Only a confirmed single tap opens anything, so the first tap of a double tap
                // does not navigate.
                final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        Logger.log("banner onSingleTapConfirmed");
                        // For example, page 5 with 2 banners folds to banner 1.
                        int position = currentPosition;
                        if (banners.size() > 0) {
                            position = currentPosition % banners.size();
                        }
                        NewBanner ad = banners.get(position);
                        // Type 1 routes on the category jump value (1, 2 or 3), and types 2 and 3
                        // open a product detail or a custom URL. Any other type or jump value
                        // opens nothing.
                        if (ad.getBannerTypes() == 1) {//普通banner
                            if (ad.getCategory().getJump() == 1) {
                                Intent intent = new Intent(context, ProductAllTypeActivity.class);
                                intent.putExtra("title", ad.getBannerName());
                                context.startActivity(intent);
                            } else if (ad.getCategory().getJump() == 2) {
                                Intent intent = new Intent(context, ProductsActivity.class);
                                intent.putExtra("title", ad.getBannerName());
                                // The category id is converted with Integer.valueOf before it goes
                                // into the intent, unlike the category rows below, which pass
                                // getId() as is.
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
                            // The URL is offered to ModuleRegistry.handleUrl first;
                            // CustomPageActivity opens only when that returns false.
                            if (!ModuleRegistry.handleUrl(context, ad.getCustom().getUrlStr())) {
                                Intent intent = new Intent(context, CustomPageActivity.class);
                                intent.putExtra("url", ad.getCustom().getUrlStr());
                                intent.putExtra("title", ad.getBannerName());
                                context.startActivity(intent);
                            }
                        }
                        return true;
                    }
                });
                holder.bannerPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The detector only watches touches. Returning false lets the ViewPager
                        // still receive them, so swipes keep working alongside taps.
                        detector.onTouchEvent(event);
                        return false;
                    }
                });
                if (bannerTimer != null) {
                    bannerTimer.cancel();
                }
                // The first step comes 5000 ms after this bind, so every rebind restarts the wait.
                bannerTimer = new Timer();
                // The pager advances every 5000 ms, with the first step after 5000 ms. The task
                // runs off the UI thread, so the step and setCurrentItem are posted to the pager;
                // only the UI thread touches currentPosition.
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
                // Category rows are indexed without the banner row.
                final SecondCategory category = categories.get(position - offset);
                // The icon is loaded through ImageUrlUtils with the default drawable as
                // placeholder, and Picasso fills holder.categoryIcon once the image arrives.
                Picasso.with(context)
                        .load(ImageUrlUtils.getThumbnailUrl(context, category.getIcon(), 60, 60))
                        .placeholder(R.drawable.def_item)
                        .into(holder.categoryIcon);
                holder.categoryName.setText(category.getName());
                // A new listener on each bind keeps recycled rows opening the category they now
                // show. It passes the name, id, recommend and banner flags and seq straight from
                // the model.
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ProductsActivity.class);
                        intent.putExtra("title", category.getName());
                        intent.putExtra("id", category.getId());
                        intent.putExtra("recommend", category.isRecommend());
                        intent.putExtra("banner", category.isBanner());
                        intent.putExtra("seq", category.getSeq());
                        context.startActivity(intent);
                    }
                });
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
     * Same null-to-empty rule as the constructor, then every row is rebound. Adding or removing
     * all banners shifts every category row by one.
     */
    public void setData(List<NewBanner> banners, List<SecondCategory> categories) {
        if (banners != null) {
            this.banners = banners;
        } else {
            this.banners = new ArrayList<>();
        }
        if (categories != null) {
            this.categories = categories;
        } else {
            this.categories = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Only the fields for the given view type are looked up; the others stay null, so binding must
     * only touch the fields of the row's own type.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView categoryIcon;
        public TextView categoryName;
        public ViewPager bannerPager;
        public Indicator bannerIndicator;
        public View rootView;

        public CategoryViewHolder(View itemView, int viewType) {
            super(itemView);
            // rootView is set for both types; category rows use it as their click target.
            rootView = itemView;
            switch (viewType) {
                case 0:
                    bannerPager = (ViewPager) itemView.findViewById(R.id.head_view_pager);
                    bannerIndicator = (Indicator) itemView.findViewById(R.id.head_indicator_layout);
                    break;
                case 1:
                    categoryIcon = (ImageView) itemView.findViewById(R.id.category_icon);
                    categoryName = (TextView) itemView.findViewById(R.id.category_name);
                    break;
            }
        }
    }
}
