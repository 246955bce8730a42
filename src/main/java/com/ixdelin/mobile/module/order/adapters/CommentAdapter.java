/*
 * Collects a star score and text for each product of one bill and turns them into Comment objects.
 * scores and contents are arrays parallel to products. The rating and text listeners that getView
 * attaches to each row fill them, and buildComments reads them back when the user submits. Each
 * call to getView inflates a new row, so each view carries only its own listeners, and the arrays,
 * not the views, hold what the user entered.
 */
package com.ixdelin.mobile.module.order.adapters;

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
import com.ixdelin.mobile.module.order.R;
import com.ixdelin.mobile.module.order.models.Comment;
import com.ixdelin.mobile.module.order.models.ProductData;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论适配器
 */
public class CommentAdapter extends BaseAdapter {
    private Context context;
    private List<ProductData> products;
    private List<Comment> comments;
    /**
     * Rating for each product, indexed like products. The default 0 means not yet rated. The array
     * is sized once in the constructor, so products must not change size afterwards.
     */
    private int[] scores;
    /**
     * Text for each product, indexed like products. An entry stays null until that row's text
     * watcher first fires, so a comment's content can be null.
     */
    private String[] contents;
    private String billNum;

    public CommentAdapter(Context context, List<ProductData> products, String billNum) {
        this.context = context;
        this.products = products;
        this.scores = new int[products.size()];
        this.contents = new String[products.size()];
        this.billNum = billNum;
    }

    /**
     * 合拼评论的内容和评分
     *
     * @return 评论列表，有商品未评分时返回 null
     */
    public List<Comment> buildComments() {
        // The same list object is cleared and refilled on every call, so a list returned earlier
        // changes when buildComments runs again.
        if (comments == null) {
            comments = new ArrayList<>();
        }
        comments.clear();

        for (int i = 0; i < products.size(); i++) {
            // Stops at the first unrated product. Comments already added for earlier rows stay in
            // the list, but null is returned. Example: scores {5, 0, 4} adds the first comment and
            // returns null at index 1.
            if (scores[i] == 0) {
                return null;
            } else {
                Comment comment = new Comment();
                comment.setBillNum(billNum);
                comment.setScore(scores[i]);
                comment.setContent(contents[i]);
                // Integer.parseInt throws NumberFormatException if the product id or the cached
                // user id is not a decimal integer.
                comment.setProductId(Integer.parseInt(products.get(i).getId()));
                String id = AccountCache.getInstance().getUserId(context);
                comment.setUserName(AccountCache.getInstance().getNickName(context));
                comment.setMemId(Integer.parseInt(id));
                comments.add(comment);
            }
        }
        return comments;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Logger.log("getView position : " + position);

        // A new row is inflated on every call and convertView is not reused, so the listeners
        // added below never pile up on a recycled view. The tag set below is never read back in
        // this class.
        convertView = LayoutInflater.from(context).inflate(R.layout.morder_item_comment, parent, false);

        final CommentViewHolder holder = new CommentViewHolder();
        holder.icon = (ImageView) convertView.findViewById(R.id.item_comment_product).findViewById(R.id.item_order_product_icon);
        holder.title = (TextView) convertView.findViewById(R.id.item_comment_product).findViewById(R.id.item_order_product_title);
        holder.attr = (TextView) convertView.findViewById(R.id.item_comment_product).findViewById(R.id.item_order_product_attr);
        holder.label = (TextView) convertView.findViewById(R.id.item_comment_product).findViewById(R.id.product_label);
        holder.price = (TextView) convertView.findViewById(R.id.item_comment_product).findViewById(R.id.item_order_product_price);
        holder.productNo = (TextView) convertView.findViewById(R.id.item_comment_product).findViewById(R.id.item_order_product_no);
        holder.rating = (RatingBar) convertView.findViewById(R.id.item_comment_rate);
        holder.comment = (EditText) convertView.findViewById(R.id.item_comment_edit);
        holder.commentCount = (TextView) convertView.findViewById(R.id.item_comment_edit_count);
        convertView.setTag(holder);

        ProductData item = products.get(position);
        Picasso.with(context).load(ImageUrlUtils.getThumbnailUrl(context
                , item.getImageUrl(), 86, 86)).placeholder(R.mipmap.def_item).into(holder.icon);
        holder.title.setText(item.getTitle());
        holder.productNo.setText(String.format(context.getString(R.string.activity_my_order_product_no)
                , item.getCount()));
        // Restores the saved score when the row is rebuilt after scrolling.
        holder.rating.setRating(scores[position]);
        holder.rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                Logger.log("position / rating : " + position + " / " + rating);
                // The float rating is truncated. Example: 3.5 stars store 3, and a half star (0.5)
                // stores 0, which buildComments treats as unrated.
                scores[position] = (int) rating;
            }
        });
        holder.label.setVisibility(View.GONE);
        holder.attr.setText(item.getAttrContent());
        holder.price.setText(String.format(context.getString(R.string.activity_my_order_total)
                , UnitUtils.centsToYuan(item.getPrice())));
        UnitUtils.replaceMoneySymbolInText(holder.price);
        // The text is restored before the watcher is added, so this setText does not reach
        // afterTextChanged.
        holder.comment.setText(contents[position]);
        // The counter shows the character count of the saved text over 140. Example: a
        // 12-character note shows "12/140".
        if (null == contents[position]) {
            holder.commentCount.setText("0/140");
        } else {
            holder.commentCount.setText(contents[position].length() + "/140");
        }
        holder.comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.log("position / s : " + position + "  / " + s);
                // Saves the text under this row's position, so it survives the row being rebuilt
                // and reaches buildComments.
                contents[position] = s.toString();
                holder.commentCount.setText(s.toString().length() + "/140");
            }
        });

        return convertView;
    }

    /**
     * 填写评论中的商品UI
     */
    static class CommentViewHolder {
        ImageView icon;
        TextView title;
        TextView attr;
        TextView price;
        TextView productNo;
        TextView label;
        RatingBar rating;
        EditText comment;
        TextView commentCount;
    }
}
