/*
 * Feeds a ViewPager with banner images as an endless loop. getCount reports Integer.MAX_VALUE, and
 * instantiateItem folds any page number back into the banner list, builds a center-cropped
 * ImageView, has Picasso load the banner's thumbnail URL into it over a placeholder drawable, and
 * adds it to the container. The view itself is the page key, so isViewFromObject compares by
 * identity and destroyItem removes that same view.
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

public class BannerImagePagerAdapter extends PagerAdapter {
    private Context context;
    private List<NewBanner> banners;

    public BannerImagePagerAdapter(Context context, List<NewBanner> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as gone, so notifyDataSetChanged makes the pager drop its
        // pages and build them again.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int pos) {
        // Page 7 with 3 banners shows banner 1. The list must have entries, or the modulo throws
        // ArithmeticException.
        final int position = pos % banners.size();

        ImageView imageView = new ImageView(context);

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String bannerImageUrl = banners.get(position).getBannerImageUrl();

        Picasso.with(context)
                .load(ImageUrlUtils.getThumbnailUrl(context, bannerImageUrl, -83, 100))
                .placeholder(R.drawable.def_item)
                .into(imageView);
        container.addView(imageView);
        return imageView;
    }
}
