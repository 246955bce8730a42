package com.ixdelin.mobile.module.product.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.order.models.Comment;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.api.ProductApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * All reviews of a product ("id" extra, a String or an int), newest first.
 */
public class ReviewActivity extends BaseActivity {

    private final List<Comment> comments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_list);
        ProductScreens.setupToolbar(this, getString(R.string.review_title));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final ReviewAdapter adapter = new ReviewAdapter();
        recyclerView.setAdapter(adapter);

        ProductApi.getInstance().getComments(ProductScreens.idExtra(this), 0, 1000,
                ProductScreens.fill(this, comments, adapter, R.string.activity_detail_no_comment));
    }

    /** One review row per comment, in the product screen's review row layout. */
    private class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mproduct_item_review, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            Comment comment = comments.get(position);
            holder.rating.setRating(comment.getScore());
            holder.userName.setText(comment.getUserName());
            holder.content.setText(comment.getContent());
            holder.time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(comment.getCreatedAt())));
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final RatingBar rating;
            final TextView userName;
            final TextView content;
            final TextView time;

            Holder(View itemView) {
                super(itemView);
                rating = (RatingBar) itemView.findViewById(R.id.rating);
                userName = (TextView) itemView.findViewById(R.id.username);
                content = (TextView) itemView.findViewById(R.id.content);
                time = (TextView) itemView.findViewById(R.id.review_time);
            }
        }
    }
}
