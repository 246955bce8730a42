/*
 * Shows a ViewPager of full-width ImageViews that cycle through a list of banners, so paging never
 * reaches an end. Each page maps its pager position onto the list by remainder, loads that
 * banner's image through Picasso with a placeholder, and is added to the container here and
 * removed in destroyItem.
 */
package com.ixdelin.mobile.module.product.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.NewBanner;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private Context context;
    private List<NewBanner> banners;

    public BannerPagerAdapter(Context context, List<NewBanner> banners) {
        this.context = context;
        this.banners = banners;
    }

    // Effectively endless paging; positions wrap around the banner list
    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so a
        // changed banner list shows right away.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With three banners, position 7 gives 7 % 3 = 1, the second banner; the list must not be
        // empty, as a zero size throws ArithmeticException here.
        int pos = position % banners.size();
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String path = banners.get(pos).getBannerImageUrl();
        Picasso.with(context)
                .load(ImageUrlUtils.getThumbnailUrl(context, path, -1, 160))
                .placeholder(R.drawable.def_item_details)
                .into(imageView);
        container.addView(imageView);
        return imageView;
    }
}
