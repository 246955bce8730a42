/*
 * Pager adapter built on two parallel lists: addFragment appends a fragment and its title
 * together, so index i in both lists always refers to the same page. getCount, getItem and
 * getPageTitle simply index into them. addFragment does not call notifyDataSetChanged, so pages
 * added after the pager is attached need that call.
 */
package com.ixdelin.mobile.module.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {
    /**
     * Both lists are final and only ever appended to together, so their lengths stay equal.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**标签页中增加一项*/
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    /**
     * 获得标签页数量
     * @return 标签页个数
     */
    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * 获得指定位置的Fragment
     * @param position Fragment的位置
     * @return 指定Fragment
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * 获得Fragment标题
     * @param position Fragment的位置
     * @return 指定Fragment的标题
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
