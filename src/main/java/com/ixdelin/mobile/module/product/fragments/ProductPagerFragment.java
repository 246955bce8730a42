/*
 * Shows a product's images as a swipeable pager of center-cropped pictures, with a NumberIndicator
 * reading "current/total". newInstance stores the icon list in the fragment arguments, and
 * onCreateView reads it back. The pager's adapter and its page listener both close over that same
 * list and indicator, so the count, the pages and the index always agree. getChildPager returns
 * the pager only after onCreateView has run.
 */
package com.ixdelin.mobile.module.product.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.widget.NumberIndicator;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The product's images in a pager (the child pager CustomViewPager consults), with an
 * "index/count" NumberIndicator.
 */
public class ProductPagerFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the icon list and onCreateView reads it back.
     */
    private static final String ARG_ICONS = "icons";

    private ViewPager childPager;

    /**
     * Passing the list through arguments, not a field, lets it survive when the system re-creates
     * the fragment with its saved arguments.
     */
    public static ProductPagerFragment newInstance(ArrayList<String> icons) {
        ProductPagerFragment fragment = new ProductPagerFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_ICONS, icons);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Null until the view exists.
     */
    public ViewPager getChildPager() {
        return childPager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mproduct_fragment_product_pager, container, false);
        // Arguments exist only when the fragment was built through newInstance. A null list would
        // throw at icons.size() below.
        final ArrayList<String> icons = getArguments().getStringArrayList(ARG_ICONS);
        final NumberIndicator indicator = (NumberIndicator) view.findViewById(R.id.product_pager_indicator);
        indicator.setItemCount(icons.size());
        // The index is 1-based, and an empty list shows 0 of 0. With 3 icons it starts at 1 and
        // reaches 3 when page 2 is selected.
        indicator.setIndex(icons.isEmpty() ? 0 : 1);
        childPager = (ViewPager) view.findViewById(R.id.product_pager_images);
        childPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return icons.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the ImageView itself, as returned by instantiateItem, so
                // identity is the match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The same drawable serves as placeholder and error image, so a failed load looks
                // like one still loading.
                Picasso.with(container.getContext())
                        .load(ImageUrlUtils.getThumbnailUrl(container.getContext(), icons.get(position), -1, 0))
                        .placeholder(R.drawable.def_item_details).error(R.drawable.def_item_details).into(imageView);
                // The pager expects instantiateItem to add the page to the container itself.
                // destroyItem undoes exactly this.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        childPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Converts the pager's 0-based position to the indicator's 1-based index.
                indicator.setIndex(position + 1);
            }
        });
        return view;
    }
}
