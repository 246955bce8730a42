/*
 * Lists the products of one order as rows where the user rates each product and writes a comment,
 * then turns that input into Comment objects. Ratings and texts live in two arrays indexed by row
 * position and sized from the product list at construction. Each row's listeners write into these
 * arrays, so input survives when rows are rebuilt on scroll. buildComments reads the arrays back,
 * so the product list must keep its size after the adapter is created.
 */
package com.ixdelin.mobile.module.product.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixdelin.mobile.module.common.util.AccountCache;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.UnitUtils;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.order.models.Comment;
import com.ixdelin.mobile.module.order.models.ProductData;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private Context context;
    private List<ProductData> productDataList;
    /**
     * One score per product; 0 means not yet rated, which buildComments treats as incomplete.
     */
    private int[]scores;
    /**
     * Comment text per product; an entry stays null until that row's text changes.
     */
    private String[]contents;
    private List<Comment> comments;
    private String billNum;

    public CommentAdapter(Context context, List<ProductData> productDataList,String billNum) {
        this.context = context;
        this.productDataList = productDataList;
        scores = new int[productDataList.size()];
        contents = new String[productDataList.size()];
        this.billNum = billNum;
    }

    // Returns null while any product is still unrated
    public List<Comment> buildComments() {
        // The same list instance is reused and cleared on each call, so a list returned earlier
        // changes when this runs again.
        if (comments == null) {
            comments = new ArrayList<Comment>();
        }
        comments.clear();
        for (int i = 0; i < productDataList.size(); i++) {
            // Returning here leaves comments for earlier products in the shared list, but the
            // caller gets null.
            if (scores[i] == 0) {
                return null;
            }
            Comment comment = new Comment();
            comment.setBillNum(billNum);
            comment.setScore(scores[i]);
            comment.setContent(contents[i]);
            // Product ids and the cached user id are strings parsed to int; a non-numeric value
            // throws NumberFormatException.
            comment.setProductId(Integer.parseInt(productDataList.get(i).getId()));
            String userId = AccountCache.getInstance().getUserId(context);
            comment.setUserName(AccountCache.getInstance().getNickName(context));
            comment.setMemId(Integer.parseInt(userId));
            comments.add(comment);

        }
        return comments;
    }

    @Override
    public int getCount() {
        return productDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return productDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Logger.log("getView position : " + position);
        // A fresh row is inflated on every call and convertView is ignored, so the listeners below
        // go onto a new view each time.
        View view = LayoutInflater.from(context).inflate(R.layout.mproduct_item_comment, parent, false);
        final CommentViewHolder holder = new CommentViewHolder();
        holder.productIcon = (ImageView) view.findViewById(R.id.item_comment_product).findViewById(R.id.item_order_product_icon);
        holder.productTitle = (TextView) view.findViewById(R.id.item_comment_product).findViewById(R.id.item_order_product_title);
        holder.productAttr = (TextView) view.findViewById(R.id.item_comment_product).findViewById(R.id.item_order_product_attr);
        holder.productLabel = (TextView)view.findViewById(R.id.item_comment_product).findViewById(R.id.product_label);
        holder.priceView = (TextView) view.findViewById(R.id.item_comment_product).findViewById(R.id.item_order_product_price);
        holder.productNo = (TextView) view.findViewById(R.id.item_comment_product).findViewById(R.id.item_order_product_no);
        holder.ratingBar = (RatingBar) view.findViewById(R.id.item_comment_rate);
        holder.commentEdit = (EditText) view.findViewById(R.id.item_comment_edit);
        holder.commentEditCount = (TextView)view.findViewById(R.id.item_comment_edit_count);

        view.setTag(holder);
        ProductData productData = productDataList.get(position);

        Picasso.with(context)
                .load(ImageUrlUtils.getThumbnailUrl(context, productData.getImageUrl(), 86, 86))
                .placeholder(R.drawable.def_item)
                .into(holder.productIcon);

        holder.productTitle.setText(productData.getTitle());
        holder.productNo.setText(String.format(context.getString(R.string.activity_my_order_product_no), productData.getCount()));
        // The saved score is shown before the listener is attached, so restoring it does not pass
        // through the listener.
        holder.ratingBar.setRating(scores[position]);
        holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                Logger.log("position / rating : " + position + " / "+rating);
                // Fractional ratings are truncated: 3.5 stars stores 3, and 0.5 stores 0, which
                // counts as unrated.
                scores[position] = (int)rating;
            }
        });
        holder.productLabel.setVisibility(View.GONE);
        holder.productAttr.setText(productData.getAttrContent());
        holder.priceView.setText(String.format(context.getString(R.string.activity_my_order_total), UnitUtils.centsToYuan(productData.getPrice())));
        UnitUtils.replaceMoneySymbolInText(holder.priceView);
        // The stored text is set before the watcher is attached for the same reason as the rating,
        // so the counter is set for it here.
        holder.commentEdit.setText(contents[position]);
        // The counter shows length over a 140 limit, e.g. a stored 12-character comment shows
        // 12/140; a null entry leaves the field empty and shows 0/140.
        holder.commentEditCount.setText(holder.commentEdit.length() + "/140");
        holder.commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.log("position / s : " + position +"  / "+s);
                // Each change overwrites the row's stored text, so contents holds the latest text
                // for buildComments.
                contents[position] = s.toString();
                holder.commentEditCount.setText(s.toString().length()+"/140");
            }
        });


        return view;
    }

    static class CommentViewHolder {
        ImageView productIcon;
        TextView productTitle;
        TextView productNo;
        RatingBar ratingBar;
        EditText commentEdit;
        TextView commentEditCount;
        TextView productAttr;
        TextView priceView;
        TextView productLabel;
    }
}
