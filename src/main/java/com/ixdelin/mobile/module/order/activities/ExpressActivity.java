/*
 * Shows shipment tracking for one parcel. The vendor code and tracking number arrive as the intent
 * extras "type" and "id", are shown as header text, and are passed to ExpressApi in a single
 * fetch. The fetch result fills a RecyclerView with its entries through ExpressAdapter and sets a
 * status line from its numeric state. onCreate must call initViews before loadExpress, because the
 * fetch callbacks use the progress bar, list and status view that initViews assigns.
 */
package com.ixdelin.mobile.module.order.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.order.R;
import com.ixdelin.mobile.module.order.adapters.ExpressAdapter;
import com.ixdelin.mobile.module.order.api.ExpressApi;
import com.ixdelin.mobile.module.order.models.ExpressInfo;

public class ExpressActivity extends OrderBaseActivity {
    /**
     * Application context, used by the adapter and the toast inside the async callbacks.
     */
    private Context context;
    private Toolbar toolbar;
    private TextView expressNoView;
    private TextView vendorView;
    private TextView statusInfo;
    private String type;
    private String id;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    /**
     * Only states 0 to 4 map to text; any other value leaves statusInfo as the layout set it.
     */
    private void showState(ExpressInfo info){
        switch (info.getState()){
            case 0:
                statusInfo.setText(R.string.activity_express_state_prcess);
                break;
            case 1:
                statusInfo.setText(R.string.activity_express_state_ship);
                break;
            case 2:
                statusInfo.setText(R.string.activity_express_state_issue);
                break;
            case 3:
                statusInfo.setText(R.string.activity_express_state_delived);
                break;
            case 4:
                statusInfo.setText(R.string.activity_express_state_return);
                break;
        }
    }

    /**
     * vendor is the "type" extra and no is the "id" extra; both callbacks hide the progress bar
     * that onCreate shows.
     */
    private void loadExpress(String vendor,String no){
        ExpressApi.getInstance().fetchExpress(vendor,no, new ExpressApi.ResultCallback<ExpressInfo>() {
            @Override
            public void onSuccess(ExpressInfo data) {
                progressBar.setVisibility(View.GONE);
                Logger.log("fetch express success"+data.getCom()+"  "+data.getState());
                // A new adapter is built from data.getData() on each successful fetch.
                ExpressAdapter adapter = new ExpressAdapter(data.getData(),context);
                recyclerView.setAdapter(adapter);
                showState(data);
            }

            @Override
            public void onFail(Throwable error) {
                Logger.log("fetch express onFail");
                progressBar.setVisibility(View.GONE);
                Logger.showToast(context,R.string.server_error);
            }
        });
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.activity_express_title));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        statusInfo = (TextView) findViewById(R.id.express_status_info);
        vendorView = (TextView) findViewById(R.id.express_vendor);
        expressNoView = (TextView) findViewById(R.id.express_no);
        expressNoView.setText(String.format(getString(R.string.activity_express_no),id));
        vendorView.setText(String.format(getString(R.string.activity_express_vendor),type));
        recyclerView = (RecyclerView) findViewById(R.id.express_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        // False tells the RecyclerView that its size may change with the adapter's contents.
        recyclerView.setHasFixedSize(false);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.morder_activity_express);
        context = getApplicationContext();
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        initViews();

        // Shown before the request starts; whichever callback runs hides it again.
        progressBar.setVisibility(View.VISIBLE);
        loadExpress(type,id);
    }
}
