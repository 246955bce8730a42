/*
 * Lists the signed-in user's lucky-draw order items and opens MyBuyRecordsActivity for a tapped
 * row. onCreateView wires the list to an adapter over this fragment's own items list. Each
 * onResume asks GambleApi for the items of the fragment's status. On the answer, the code refills
 * that list in place, notifies the adapter, attaches the empty view and hides the progress bar.
 * The empty view is attached only after a load ends, so it stays hidden while the first request is
 * pending.
 */
package com.ixdelin.mobile.module.gamble.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.util.AccountCache;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.gamble.R;
import com.ixdelin.mobile.module.gamble.activities.MyBuyRecordsActivity;
import com.ixdelin.mobile.module.gamble.adapters.OrderItemAdapter;
import com.ixdelin.mobile.module.gamble.api.GambleApi;
import com.ixdelin.mobile.module.gamble.models.OrderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's lucky-draw order items of one status (null all, "0" revealing, "1" revealed); a row
 * opens its purchase records.
 */
public class OrderListFragment extends Fragment {

    /**
     * Shared with the adapter. Only the success path of loadItems replaces its contents.
     */
    private final List<OrderItem> items = new ArrayList<>();
    private ListView listView;
    private View progressBar;

    /**
     * The status is kept in the arguments bundle, which the framework keeps when it recreates the
     * fragment. GambleApi parses it as an int, so it must be null or a number string.
     */
    public static OrderListFragment newInstance(String status) {
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        OrderListFragment fragment = new OrderListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mgamble_fragment_order_list, container, false);
        listView = (ListView) view.findViewById(R.id.gamble_order_list);
        progressBar = view.findViewById(R.id.gamble_order_progress);
        // The adapter wraps items directly, so a refill shows after notifyDataSetChanged without
        // creating a new adapter.
        listView.setAdapter(new OrderItemAdapter(getContext(), items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), MyBuyRecordsActivity.class);
                // OrderItem is Serializable, which lets the tapped item travel in the intent.
                // position indexes items directly.
                intent.putExtra("intent_key_order_item", items.get(position));
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so signing in or out elsewhere is reflected here.
        loadItems(getView().findViewById(R.id.gamble_order_empty));
    }

    private void loadItems(final View emptyView) {
        // The user id goes into the query's where clause, which filters the items by it.
        String userId = AccountCache.getInstance().getUserId(getContext());
        // The launcher creates this fragment by its class name, without arguments: all items.
        String status = getArguments() == null ? null : getArguments().getString("status");
        GambleApi.getInstance().getOrderItems(userId, status,
                new GambleApi.Callback<MaxResponse<OrderItem>>() {
                    @Override
                    public void onSuccess(MaxResponse<OrderItem> result) {
                        // Clearing first replaces the previous load's rows, so repeated resumes do
                        // not append duplicates.
                        items.clear();
                        items.addAll(result.getResults());
                        ((OrderItemAdapter) listView.getAdapter()).notifyDataSetChanged();
                        // Once attached, the empty view shows only while the list has no rows.
                        listView.setEmptyView(emptyView);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // On failure any rows from an earlier load stay. The empty view shows only
                        // if there are none.
                        listView.setEmptyView(emptyView);
                        progressBar.setVisibility(View.GONE);
                        Logger.showToast(getContext(), R.string.activity_gamble_load_error);
                    }
                });
    }
}
