/*
 * Shows a slide-in dialog for selecting several product tags by toggling flags on the ProductTag
 * objects of the given list. The caller reads those flags after onConfirm. If the list given is
 * null or empty, tags are fetched from ProductApi, sorted by pinyin initial, and the side bar is
 * shown. Reset clears every flag. Confirm, the back icon and touches on the left strip each
 * dismiss the dialog with the exit animation.
 */
package com.ixdelin.mobile.module.product.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.pinyin.PinyinUtils;
import com.ixdelin.mobile.module.common.widget.CustomDialog;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapters.ProductTagAdapter;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.ProductTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TagFilterDialog {

    private Context context;
    private CustomDialog dialog;
    private LinearLayout dialogLayout;
    private ListView listView;
    private SideBar sideBar;
    private ProductTagAdapter tagAdapter;
    private TextView emptyText;
    private View emptyView;

    private TagFilterListener listener;

    /**
     * Held by reference: selections made here change the caller's tag objects. A null argument is
     * replaced by a new list that the caller never sees.
     */
    private ArrayList<ProductTag> tags;
    /**
     * Starts at 0 and is passed as the first argument of the tag request. After a successful load
     * it holds the number of loaded tags.
     */
    private int tagCount;

    public TagFilterDialog(Context context, ArrayList<ProductTag> tags, TagFilterListener listener) {
        this.context = context;
        this.tags = tags;
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        dialog = new CustomDialog(context, R.style.TagFilterDialog);
        dialog.setContentView(R.layout.mproduct_dialog_tag_filter);
        dialogLayout = (LinearLayout) dialog.findViewById(R.id.tag_dialog_layout);
        View leftSideView = dialog.findViewById(R.id.tag_leftside);
        ImageView backIcon = (ImageView) dialog.findViewById(R.id.product_toolbar_back);
        TextView toolbarTitle = (TextView) dialog.findViewById(R.id.product_toolbar_title);
        toolbarTitle.setText(R.string.dialog_product_toolbar);
        listView = (ListView) dialog.findViewById(R.id.tag_listview);
        sideBar = (SideBar) dialog.findViewById(R.id.tag_sideBar);
        Button resetButton = (Button) dialog.findViewById(R.id.tag_reset);
        Button confirmButton = (Button) dialog.findViewById(R.id.tag_ok);
        emptyText = (TextView) dialog.findViewById(R.id.tag_dialogtext);
        emptyView = dialog.findViewById(R.id.tag_empty);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only clears flags. The dialog stays open, and the listener is not told.
                for (ProductTag tag : tags) {
                    tag.setSelected(false);
                }
                tagAdapter.notifyDataSetChanged();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismissal, while every flag still reflects the user's
                // choices.
                if (listener != null) {
                    listener.onConfirm();
                }
                dismissDialog();
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        leftSideView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Any touch on the strip left of the panel closes the dialog. Returning false
                // leaves the event unconsumed.
                dismissDialog();
                return false;
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        setupList();
    }

    private void setupList() {
        if (tags == null) {
            tags = new ArrayList<>();
        }
        // Only an empty list triggers a fetch. The results arrive later through the callback,
        // which fills this same list object.
        if (tags.isEmpty()) {
            loadTags();
        }
        sideBar.setListView(listView);
        sideBar.setTextView(emptyText);
        // The side bar stays hidden for tags passed in by the caller. Only a successful fetch
        // shows it.
        sideBar.setVisibility(View.GONE);
        tagAdapter = new ProductTagAdapter(context, tags);
        listView.setDivider(new ColorDrawable(Color.GRAY));
        listView.setDividerHeight(1);
        // The empty header shifts every adapter position by one, which the click handler undoes.
        listView.addHeaderView(new View(context));
        listView.setAdapter(tagAdapter);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: tapping the first tag reports position 1, and subtracting one header
                // gives index 0.
                position = position - listView.getHeaderViewsCount();
                ProductTag tag = tags.get(position);
                if (tag.isSelected()) {
                    tag.setSelected(false);
                } else {
                    tag.setSelected(true);
                }
                tagAdapter.notifyDataSetChanged();
            }
        });
    }

    private void dismissDialog() {
        dialog.dismiss();
        // The exit animation is started after dismiss(), on the dialog's layout.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.dialog_right_out);
        dialogLayout.startAnimation(animation);
    }

    private void loadTags() {
        ProductApi.getInstance().getProductTags(tagCount, 10000, new ProductApi.ApiCallback<MaxResponse<ProductTag>>() {
            @Override
            public void onSuccess(MaxResponse<ProductTag> response) {
                // The list is refilled in place, so the adapter, which holds the same list, only
                // needs notifyDataSetChanged. Empty results or a failure hide the side bar and
                // leave the list as it was.
                if (response.getResults() != null && response.getResults().size() > 0) {
                    tags.clear();
                    tags.addAll(response.getResults());
                    tagCount = tags.size();
                    sideBar.setVisibility(View.VISIBLE);
                    // Collections.sort is stable, so tags that the comparator treats as equal keep
                    // their order from the server.
                    Collections.sort(tags, new TagComparator());
                    tagAdapter.notifyDataSetChanged();
                } else {
                    sideBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                sideBar.setVisibility(View.GONE);
            }
        });
    }

    public void show() {
        dialog.show();
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.dialog_right_in);
        dialogLayout.startAnimation(animation);
    }

    /**
     * Orders tags by the upper-cased first letter of the pinyin initials of their name. Keys
     * outside A–Z sort before letter keys. Two such keys compare equal, and letter keys compare
     * alphabetically. Example: a tag keyed "#" comes before one keyed "B".
     */
    class TagComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            ProductTag t1 = (ProductTag) o1;
            ProductTag t2 = (ProductTag) o2;
            String py1 = "", py2 = "";
            if (t1 != null) {
                // Every non-empty name gets a key. A null tag or a null or empty name compares
                // equal to everything.
                if (t1.getName() != null && t1.getName().length() > 0) {
                    py1 = PinyinUtils.getPinyinInitial(t1.getName()).substring(0, 1).toUpperCase();
                }
            }
            if (t2 != null) {
                if (t2.getName() != null && t2.getName().length() > 0) {
                    py2 = PinyinUtils.getPinyinInitial(t2.getName()).substring(0, 1).toUpperCase();
                }
            }
            if (TextUtils.isEmpty(py1) || TextUtils.isEmpty(py2)) {
                return 0;
            }
            char c1 = py1.charAt(0);
            char c2 = py2.charAt(0);
            if (c1 >= 'A' && c1 <= 'Z') {
                if (c2 >= 'A' && c2 <= 'Z') {
                    return py1.compareTo(py2);
                } else {
                    // t1 has a letter key and t2 does not, so t1 sorts after t2.
                    return 1;
                }
            } else {
                if (c2 >= 'A' && c2 <= 'Z') {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * The callback carries no data. The caller reads the selection flags from its own tag list.
     */
    public interface TagFilterListener {
        void onConfirm();
    }

}
