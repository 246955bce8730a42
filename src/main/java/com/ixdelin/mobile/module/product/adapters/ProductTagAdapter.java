/*
 * Lists product tags in a ListView, giving each row an alphabetic section header taken from the
 * pinyin initial of its name. An initial outside A–Z, or an empty name, falls under "#". getView
 * shows the header only when a row's initial differs from the row above, so rows sorted by initial
 * get one header per letter. getPositionForSection finds the first row under a given letter for
 * fast scrolling. Selected tags get a darker name colour and a tinted check icon.
 */
package com.ixdelin.mobile.module.product.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.pinyin.PinyinUtils;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.ProductTag;

import java.util.ArrayList;

/**
 * 显示商品标签的Adapter
 */
public class ProductTagAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Held as passed in; selection is read from each tag's isSelected on every getView, so
     * toggling a tag shows once the list redraws.
     */
    private ArrayList<ProductTag> tags;
    private Context context;

    public ProductTagAdapter(Context context, ArrayList<ProductTag> tags) {
        this.context = context;
        this.tags = tags;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int i) {
        return tags.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return i;
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans from the top and returns the first row whose initial matches; an empty name counts
        // as "#".
        for (int i = 0; i < tags.size(); i++) {
            ProductTag tag = tags.get(i);
            String name = !TextUtils.isEmpty(tag.getName()) ?
                    PinyinUtils.getPinyinInitial(tag.getName()).substring(0, 1) : "#";
            // An initial outside A–Z counts as "#", as the row headers do.
            char initial = name.toUpperCase().charAt(0);
            if (initial < 'A' || initial > 'Z') {
                name = "#";
            }
            // The initial is upper-cased again here because name itself was never upper-cased, and
            // the char is compared directly with the section value, e.g. section 'B' matches the
            // first tag whose initial is b or B.
            if (name.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        // A letter with no rows maps to position 0, the top of the list.
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public boolean isEmpty() {
        // Reports empty for a null list as well as an empty one.
        return tags == null || tags.size() == 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ProductTag tag = tags.get(i);
        TagViewHolder mTagViewHolder;
        // A new row view gets its child views looked up once and stored as the view's tag;
        // recycled views reuse that holder.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.mproduct_item_product_screen, viewGroup, false);
            mTagViewHolder = new TagViewHolder();
            mTagViewHolder.catalogText = (TextView) view.findViewById(R.id.contactitem_catalog);
            mTagViewHolder.tagNameText = (TextView) view.findViewById(R.id.item_product_tagname);
            mTagViewHolder.selectIcon = (ImageView) view.findViewById(R.id.item_product_Select);
            view.setTag(mTagViewHolder);
        } else {
            mTagViewHolder = (TagViewHolder) view.getTag();
        }

        // The same rule as getPositionForSection: empty names and initials outside A–Z both become
        // "#".
        String name = "#";
        if (!TextUtils.isEmpty(tag.getName())) {
            name = PinyinUtils.getPinyinInitial(tag.getName()).substring(0,1).toUpperCase();
            char section = name.charAt(0);
            if (section < 'A' || section > 'Z') {
                name = "#";
            }
        }
        // The first row always shows its header; later rows compare with the previous tag's
        // initial, so for names starting A, A, B only rows 0 and 2 show a header.
        if (i == 0) {
            mTagViewHolder.catalogText.setVisibility(View.VISIBLE);
            mTagViewHolder.catalogText.setText(name);
        } else {
            ProductTag lastProductTag = tags.get(i - 1);
            String lastName = !TextUtils.isEmpty(lastProductTag.getName()) ?
                    PinyinUtils.getPinyinInitial(lastProductTag.getName()).substring(0,1).toUpperCase() : "#";
            if (lastName.charAt(0) < 'A' || lastName.charAt(0) > 'Z') {
                lastName = "#";
            }
            if (name.equals(lastName)) {
                mTagViewHolder.catalogText.setVisibility(View.GONE);
            } else {
                mTagViewHolder.catalogText.setVisibility(View.VISIBLE);
                mTagViewHolder.catalogText.setText(name);
            }
        }
        mTagViewHolder.tagNameText.setText(tag.getName());
        // The selected case tints the icon's drawable with the primary colour via SRC_ATOP and
        // sets it back on the view before showing it.
        if (tags.get(i).isSelected()){
            Drawable icon = mTagViewHolder.selectIcon.getDrawable();
            mTagViewHolder.tagNameText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
            icon.setColorFilter(context.getResources().getColor(R.color.color_primary), PorterDuff.Mode.SRC_ATOP);
            mTagViewHolder.selectIcon.setImageDrawable(icon);
            mTagViewHolder.selectIcon.setVisibility(View.VISIBLE);
        }else {
            mTagViewHolder.tagNameText.setTextColor(context.getResources().getColor(R.color.text_color_black));
            // INVISIBLE rather than GONE keeps the icon's space in the row's layout.
            mTagViewHolder.selectIcon.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    static class TagViewHolder {
        TextView catalogText;
        TextView tagNameText;
        ImageView selectIcon;
    }
}
