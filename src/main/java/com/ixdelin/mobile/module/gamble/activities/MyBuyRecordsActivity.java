/*
 * Shows the current user's purchase records for one lucky-draw period, which arrives in the
 * launching intent as an OrderItem, under a header with its title, period number and join count.
 * onCreate sets the layout and then runs init. init builds the toolbar and header first and then
 * starts two separate network loads: the draw result, requested only when a winner id is set, and
 * the first page of buy records. Records come 20 at a time. The adapter is created on the first
 * page that arrives, and creating it also installs the scroll listener that asks for later pages.
 * The loading flag, offset and totalCount are shared between loadRecords and that listener.
 */
package com.ixdelin.mobile.module.gamble.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.util.AccountCache;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.gamble.R;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.gamble.adapters.BuyRecordAdapter;
import com.ixdelin.mobile.module.gamble.api.GambleApi;
import com.ixdelin.mobile.module.gamble.cart.CartManager;
import com.ixdelin.mobile.module.gamble.models.BuyRecord;
import com.ixdelin.mobile.module.gamble.models.OrderItem;
import com.ixdelin.mobile.module.gamble.models.ProductData;
import com.ixdelin.mobile.module.gamble.models.Result;
import com.ixdelin.mobile.module.gamble.models.ResultList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MyBuyRecordsActivity extends BaseActivity {

    private BuyRecordAdapter adapter;
    private OrderItem orderItem;
    private ProgressBar progressBar;
    private View emptyView;
    private ListView listView;
    /**
     * offset counts the records received so far and is sent as the start of the next page.
     * totalCount is taken once, from the first response. visibleRowCount is the row count from the
     * latest onScroll, and it includes the footer when the footer is on screen.
     */
    private int offset, totalCount, visibleRowCount;
    /**
     * loading stops the scroll listener from starting a second request while one is in flight.
     * noMoreShown limits the end-of-list toast to once per activity instance.
     */
    private boolean loading, noMoreShown;
    private String userId;
    private View footerView;
    /**
     * Stays null until the first non-null response creates it. The adapter then holds this same
     * list, so later pages are appended in place.
     */
    private ArrayList<BuyRecord> records;
    /**
     * Holds the first draw result. It stays null until it loads, and a null value makes
     * updateResultInfo hide the time and result lines.
     */
    private Result result;

    /**
     * setupViews must run before either load, because both loads read orderItem and userId, and
     * setupViews is what fills them.
     */
    private void init() {
        setupToolbar();
        setupViews();

        loadWinnerResult();
        loadRecords();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.activity_gamble_buy_info);
        setupActionBar(toolbar);
        getActionBarCompat().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void setupViews() {
        listView = (ListView) findViewById(R.id.activity_gamble_buy_list);
        footerView = LayoutInflater.from(this).inflate(R.layout.mgamble_item_list_footer, null);
        // The footer is added before any adapter is set, which older platform versions require. It
        // is not selectable, and whether it is visible is what triggers the next page.
        listView.addFooterView(footerView, null, false);
        progressBar = (ProgressBar) findViewById(R.id.gamble_progress_bar);
        emptyView = findViewById(R.id.gamble_empty_view);

        userId = AccountCache.getInstance().getUserId(this);
        // The extra must be present. The header code below and every load read orderItem without
        // checking it for null.
        orderItem = (OrderItem) getIntent().getSerializableExtra("intent_key_order_item");

        TextView title = (TextView) findViewById(R.id.gamble_bug_info_title);
        title.setText(orderItem.getTitle());
        TextView period = (TextView) findViewById(R.id.gamble_bug_info_no);
        period.setText(String.format(getString(R.string.activity_gamble_no),
                orderItem.getNo()));
        TextView record = (TextView) findViewById(R.id.gamble_bug_info_record);
        String recordContent = String.format(getString(R.string.activity_gamble_join_info), orderItem.getJoinNo());
        SpannableString recordSpan = new SpannableString(recordContent);
        // The colour covers index 7 up to 7 plus the digit count of the join number, so a join
        // number of 125 colours indexes 7 to 9. This lines up only when the formatted resource
        // puts the number at index 7.
        recordSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)),
                7, 7 + String.valueOf(orderItem.getJoinNo()).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        record.setText(recordSpan);

        //判断用户是否中奖
        if (orderItem.getWinnerId() != null && orderItem.getWinnerId().equals(userId)){
            // The null check comes first, so an order without a winner never matches. When the
            // winner is this user, the row is tinted and the winner tag is shown.
            findViewById(R.id.gamble_win_layout).setBackgroundColor(getResources().getColor(R.color.gamble_winner_bg));
            findViewById(R.id.gamble_bug_info_winner_tag).setVisibility(View.VISIBLE);
        }

        // Only a period not drawn yet (status 0, 待揭晓) can be joined again.
        if (orderItem.getStatus() == 0) {
            View buyAgain = findViewById(R.id.gamble_buy_again);
            buyAgain.setVisibility(View.VISIBLE);
            buyAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buyAgain();
                }
            });
        }
    }

    /**
     * Puts one share of this period, priced as the store's product, into the lucky-draw cart and
     * opens the order confirmation.
     */
    private void buyAgain() {
        GambleApi.getInstance().getProduct(orderItem.getProductId(), new GambleApi.Callback<ProductData>() {
            @Override
            public void onSuccess(ProductData product) {
                product.setCount(1);
                // The period number is a string here and is parsed as an int, so a non-numeric
                // value throws NumberFormatException.
                product.setPeriodNumber(Integer.valueOf(orderItem.getNo()));
                product.setValid(true);
                // The product must be in the cart before the confirmation screen opens, because
                // that screen builds its whole list from the cart.
                CartManager.getInstance(MyBuyRecordsActivity.this).addProduct(product);
                startActivity(new Intent(MyBuyRecordsActivity.this, OrderConfirmActivity.class));
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Runs from both winner-result callbacks, so the header always settles once a result is
     * requested: it is filled when a result arrived and hidden otherwise.
     */
    private void updateResultInfo() {
        TextView winInfo = (TextView) findViewById(R.id.gamble_bug_info_time);
        TextView winNo = (TextView) findViewById(R.id.gamble_bug_info_result);
        if (result != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            winInfo.setText(String.format(getString(R.string.activity_gamble_time),
                    simpleDateFormat.format(result.getDrawTime())));
            String resultCodeInfo = String.format(getString(R.string.activity_gamble_result), result.getExchangeCode());
            SpannableString resultInfoSpan = new SpannableString(resultCodeInfo);
            // Unlike the join count, this colour runs from index 7 to the end of the text.
            resultInfoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)),
                    7, resultCodeInfo.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            winNo.setText(resultInfoSpan);
        } else {
            winInfo.setVisibility(View.GONE);
            winNo.setVisibility(View.GONE);
        }
    }

    /**
     * With no winner id, no request is made and updateResultInfo is never called, so the time and
     * result views keep their layout state.
     */
    private void loadWinnerResult() {
        if (!TextUtils.isEmpty(orderItem.getWinnerId())) {
            GambleApi.getInstance().getWinnerResult(orderItem.getProductId(), orderItem.getNo(),
                    new GambleApi.Callback<ResultList>() {
                        @Override
                        public void onSuccess(ResultList data) {
                            if (data != null && data.getResults() != null && data.getResults().size() > 0) {
                                // Only the first entry of the returned list is used.
                                result = data.getResults().get(0);
                            }
                            updateResultInfo();
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            updateResultInfo();
                        }
                    });
        }
    }

    /**
     * The first call binds the adapter to the records list. Later calls only notify it, because
     * new pages are added to that same list. The empty view and the scroll listener are attached
     * only here, so paging cannot start before the first page has arrived.
     */
    private void showRecords() {
        if (adapter == null) {
            adapter = new BuyRecordAdapter(this, orderItem, records);
            listView.setAdapter(adapter);
            listView.setEmptyView(emptyView);
            setupScrollListener();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests up to 20 records starting at offset for this product, period and user.
     */
    private void loadRecords() {
        loading = true;
        GambleApi.getInstance().getBuyRecords(orderItem.getProductId(), Integer.valueOf(orderItem.getNo()),
                userId, offset, 20,
                new GambleApi.Callback<MaxResponse<BuyRecord>>() {
                    @Override
                    public void onSuccess(MaxResponse<BuyRecord> data) {
                        // Setup happens only on the first non-null response. If that response is
                        // null, records stays null and no list or scroll listener is set up.
                        if (records == null && data != null) {
                            records = new ArrayList<>();
                            offset = 0;
                            totalCount = data.getCount();
                        }
                        if (data != null && data.getResults() != null) {
                            records.addAll(data.getResults());
                            // The offset moves forward by the number actually received: after
                            // pages of 20 and 7, it is 27.
                            offset += data.getResults().size();
                            showRecords();
                        }
                        loading = false;
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        loading = false;
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    private void setupScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                visibleRowCount = visibleItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Acts only when scrolling stops with the footer on screen, meaning the user has
                // reached the end of the list.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && footerView.isShown()) {
                    if (!loading) {
                        // As long as the server reported more records than are held, the next page
                        // is fetched. The flag is set here as well as in loadRecords.
                        if (records.size() < totalCount) {
                            loading = true;
                            loadRecords();
                        } else if (records.size() >= visibleRowCount - 1) {
                            if (!noMoreShown) {
                                noMoreShown = true;
                                Logger.showToast(MyBuyRecordsActivity.this, R.string.activity_gamble_no_more_data);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgamble_activity_my_buy_record);
        init();
    }
}
