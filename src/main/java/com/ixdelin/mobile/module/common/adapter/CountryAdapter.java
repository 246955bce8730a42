/*
 * Lists CountryArea entries by name and code, grouped under letter headers. Each header is the
 * uppercased first pinyin initial of the country name. An empty name, or an initial outside A-Z,
 * puts the row under "#". A row shows its header only when its letter differs from the previous
 * row's letter. So the list must already be sorted by that letter for each letter to appear once.
 * getPositionForSection finds the first row for a letter so an index bar can jump there.
 */
package com.ixdelin.mobile.module.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.CountryArea;
import com.ixdelin.mobile.module.common.pinyin.PinyinUtils;

import java.util.List;

public class CountryAdapter extends BaseAdapter implements SectionIndexer {

    static class CountryViewHolder {
        TextView nameView;
        TextView codeView;
        TextView titleView;
    }

    private Context context;
    private List<CountryArea> countries;

    public CountryAdapter(Context context, List<CountryArea> countryAreas) {
        this.context = context;
        this.countries = countryAreas;
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryArea countryArea = countries.get(position);
        CountryViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the layout parameters of the item layout's root are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.mcommon_item_country_select, null);
            viewHolder = new CountryViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.item_country_select_name);
            viewHolder.codeView = (TextView) convertView.findViewById(R.id.item_country_select_no);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.item_country_select_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CountryViewHolder) convertView.getTag();
        }

        String curStr = "#";
        if (!TextUtils.isEmpty(countryArea.getCountry())) {
            // For example, an initial of "b" becomes "B"; a digit or other symbol falls back to
            // "#".
            curStr = PinyinUtils.getPinyinInitial(countryArea.getCountry()).substring(0, 1).toUpperCase();
            // 判断首字母是否是英文字母
            if (!((curStr.charAt(0) >= 'A' && curStr.charAt(0) <= 'Z'))) {
                curStr = "#";
            }
        }

        if (position == 0) {
            //第一行显示索引
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setText(curStr);
        } else {
            // Recomputes the previous row's letter with the same rules; both computations must
            // stay identical, or headers would repeat or vanish.
            CountryArea preArea = countries.get(position - 1);
            String preStr = "#";
            if (!TextUtils.isEmpty(preArea.getCountry())) {
                preStr = PinyinUtils.getPinyinInitial(preArea.getCountry()).substring(0, 1).toUpperCase();
                if (!((preStr.charAt(0) >= 'A' && preStr.charAt(0) <= 'Z'))) {
                    preStr = "#";
                }
            }
            if (curStr.equals(preStr)) {
                //如果当前行和上一行都是一个索引，则不显示索引
                viewHolder.titleView.setVisibility(View.GONE);
            } else {
                //当前行索引与上一行不同则显示
                viewHolder.titleView.setVisibility(View.VISIBLE);
                viewHolder.titleView.setText(curStr);
            }
        }

        viewHolder.nameView.setText(countryArea.getCountry());
        viewHolder.codeView.setText(countryArea.getCode());

        return convertView;
    }

    /**
     * Also treats a null list as empty, while getCount and the other methods dereference the list
     * directly.
     */
    public boolean isEmpty() {
        return countries == null || countries.size() == 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * sectionIndex is compared as a character code, so 'B' (66) returns the first row whose
     * uppercased initial is B. Unlike getView, no A-Z filtering is applied here. If nothing
     * matches, the result is 0, the top of the list.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < countries.size(); i++) {
            CountryArea country = countries.get(i);
            String title = TextUtils.isEmpty(country.getCountry()) ? "#" : PinyinUtils.getPinyinInitial(country.getCountry()).substring(0, 1);
            char firstChar = title.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns 0 for every position, so any mapping from row back to section always gives the
        // first section.
        return 0;
    }

}
