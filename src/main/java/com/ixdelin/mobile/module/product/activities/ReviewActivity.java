/*
 * Shows a product's reviews by wrapping CommentAdapter2's row code in a plain adapter whose count
 * is the size of the comments list. onCreate builds the list and then makes one getComments
 * request. The same comments list is read by both adapters and is handed to ProductScreens.fill
 * together with the wrapper adapter, so all of them see the same entries.
 */
package com.ixdelin.mobile.module.product.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.order.models.Comment;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapters.CommentAdapter2;
import com.ixdelin.mobile.module.product.api.ProductApi;

import java.util.ArrayList;
import java.util.List;

/**
 * All reviews of a product ("id" extra, a String or an int), newest first.
 */
public class ReviewActivity extends BaseActivity {

    /**
     * One list object is shared by CommentAdapter2, the wrapper's count and the load callback.
     */
    private final List<Comment> comments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_list);
        ProductScreens.setupToolbar(this, getString(R.string.review_title));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The rows are CommentAdapter2's review rows: its row position + 1 skips its header.
        final CommentAdapter2 reviewRows = new CommentAdapter2(comments, null, 0, this);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Every row is created with view type 1, whatever viewType the list passes,
                // because the wrapper reports only one kind of row.
                return reviewRows.onCreateViewHolder(parent, 1);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Wrapper row 0 binds as CommentAdapter2 position 1, so for three comments, rows 0
                // to 2 bind positions 1 to 3.
                reviewRows.onBindViewHolder(holder, position + 1);
            }

            @Override
            public int getItemCount() {
                // The count leaves out the header, so an empty list shows no rows at all.
                return comments.size();
            }
        };
        recyclerView.setAdapter(adapter);

        // Requests from offset 0 with a limit of 1000, so at most 1000 reviews are shown.
        ProductApi.getInstance().getComments(ProductScreens.idExtra(this), 0, 1000,
                ProductScreens.fill(this, comments, adapter, R.string.activity_detail_no_comment));
    }
}
