package com.ixdelin.mobile.module.product.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;

/**
 * The pages of the home page's quick entries, one GridView each. The list is kept by reference: the
 * caller fills it after setAdapter and then notifies.
 */
public class ProductTypePagerAdapter extends PagerAdapter {

    private ArrayList<GridView> gridViews;

    public ProductTypePagerAdapter(ArrayList<GridView> gridViews) {
        this.gridViews = gridViews;
    }

    @Override
    public int getCount() {
        return gridViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(gridViews.get(position));
        return gridViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
