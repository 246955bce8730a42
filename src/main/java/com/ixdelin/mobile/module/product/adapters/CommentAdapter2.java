/*
 * Shows a product's reviews in a RecyclerView as a header, one row per comment and a footer
 * button. getItemCount and getItemViewType together fix the layout: position 0 is the header, the
 * last position is the footer, and every position in between maps to comments.get(position - 1).
 * The header shows reviewCount, which is passed in separately from the list, so the number shown
 * can differ from the rows listed. setReviewCount changes that number and rebinds the rows. The
 * footer opens ReviewActivity for productId.
 */
package com.ixdelin.mobile.module.product.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.ReviewActivity;
import com.ixdelin.mobile.module.order.models.Comment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stored as given, not copied. Its size drives getItemCount, and its entries are bound by
     * position.
     */
    private List<Comment> comments;
    private Context context;
    private String productId;
    /**
     * Only the header text uses this; no row count depends on it.
     */
    private int reviewCount;

    public CommentAdapter2(List<Comment> comments, String productId, int reviewCount, Context context) {
        this.comments = comments;
        this.productId = productId;
        this.reviewCount = reviewCount;
        this.context = context;
    }

    // Header, the reviews and a footer; only the header when there are no reviews
    @Override
    public int getItemCount() {
        // For example, 3 comments give 5 items: the header, 3 reviews and the footer. No comments
        // give 1 item.
        return comments.size() > 0 ? comments.size() + 2 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 0) {
            // An empty list gets the no-comment message; otherwise reviewCount is formatted into
            // the count string.
            if (comments.size() == 0) {
                ((TitleViewHolder) holder).titleView.setText(R.string.activity_detail_no_comment);
            } else {
                ((TitleViewHolder) holder).titleView.setText(String.format(context.getString(R.string.activity_detail_review_count), reviewCount));
            }
        } else if (type == 2) {
            ((MoreViewHolder) holder).moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The product is passed to ReviewActivity under the "id" extra.
                    Intent intent = new Intent(context, ReviewActivity.class);
                    intent.putExtra("id", productId);
                    context.startActivity(intent);
                }
            });
        } else if (type == 1) {
            ReviewViewHolder reviewViewHolder = (ReviewViewHolder) holder;
            // Subtracting 1 skips the header. Position 1 reads comments[0], and the last review
            // position, comments.size(), reads the final entry.
            Comment review = comments.get(position - 1);
            reviewViewHolder.ratingBar.setRating(review.getScore());
            reviewViewHolder.userNameView.setText(review.getUserName());
            reviewViewHolder.contentView.setText(review.getContent());
            // The value goes to Date(long), so it is read as milliseconds since the epoch.
            Date date = new Date(review.getCreatedAt());
            // The pattern shows minutes. The formatter uses the device's default locale and time
            // zone, and a new one is built for each bind.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            reviewViewHolder.timeView.setText(sdf.format(date));
        }
    }

    // 0: header, 1: review, 2: footer with the link to all reviews
    @Override
    public int getItemViewType(int position) {
        // The position == 0 test comes first. With no comments, getItemCount() is 1 and position 0
        // is also the last position, yet it still becomes the header. With 2 comments, positions
        // 0..3 map to 0, 1, 1, 2.
        return position == 0 ? 0 : position == getItemCount() - 1 ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These view types match those from getItemViewType: 0 header, 1 review, 2 footer.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mproduct_item_product_comment_header, parent, false);
            TitleViewHolder titleViewHolder = new TitleViewHolder(view);
            view.setTag(titleViewHolder);
            return titleViewHolder;
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mproduct_item_review, parent, false);
            ReviewViewHolder reviewViewHolder = new ReviewViewHolder(view);
            view.setTag(reviewViewHolder);
            return reviewViewHolder;
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mproduct_item_product_comment_footer, parent, false);
            MoreViewHolder moreViewHolder = new MoreViewHolder(view);
            view.setTag(moreViewHolder);
            return moreViewHolder;
        }
        // Reached only for a view type other than 0, 1 or 2, which getItemViewType never returns.
        return null;
    }

    /**
     * The header text depends on this value, so every row is rebound.
     */
    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
        notifyDataSetChanged();
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.review_title);
        }
    }

    public static class ReviewViewHolder extends RecyclerView.ViewHolder {
        private TextView userNameView;
        private TextView contentView;
        private TextView timeView;
        private RatingBar ratingBar;

        public ReviewViewHolder(View itemView) {
            super(itemView);
            ratingBar = (RatingBar) itemView.findViewById(R.id.rating);
            userNameView = (TextView) itemView.findViewById(R.id.username);
            contentView = (TextView) itemView.findViewById(R.id.content);
            timeView = (TextView) itemView.findViewById(R.id.review_time);
        }
    }

    public static class MoreViewHolder extends RecyclerView.ViewHolder {
        private Button moreButton;

        public MoreViewHolder(View itemView) {
            super(itemView);
            moreButton = (Button) itemView.findViewById(R.id.review_more);
        }
    }
}
