/*
 * Shows a list of product types and, for the selected type, either a grid of its second-level
 * categories or a list of its products, plus up to five banners. Types load once from ProductApi.
 * Selecting a type creates per-type cache entries keyed by type id (initCaches), and
 * loadCurrentData then either redraws from those caches or requests banners and the first page of
 * items. loadPage fetches pages of 15, and the scroll listener asks for the next page at the end
 * of the list until the held count reaches the total the server reported. Successful page answers
 * end in refreshAdapter, which binds the selected type's cached lists to the matching adapter and
 * shows or hides the empty view.
 */
package com.ixdelin.mobile.module.product.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.stats.CategoryStats;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.UnitUtils;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.CartActivity;
import com.ixdelin.mobile.module.product.activities.SearchActivity;
import com.ixdelin.mobile.module.product.adapters.ProductMixAdapter;
import com.ixdelin.mobile.module.product.adapters.ProductTypeAdapter;
import com.ixdelin.mobile.module.product.adapters.SecondCategoryAdapter;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.api.ProductApi.ApiCallback;
import com.ixdelin.mobile.module.product.models.NewBanner;
import com.ixdelin.mobile.module.product.models.Product;
import com.ixdelin.mobile.module.product.models.ProductType;
import com.ixdelin.mobile.module.product.models.SecondCategory;
import com.ixdelin.mobile.module.order.manager.CartManager;
import com.ixdelin.mobile.module.order.models.ProductData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All state lives in fields, so when only the view is rebuilt the caches survive and initViews
 * redraws from them without asking for the types again.
 */
public class TypeModuleFragment extends Fragment {

    /**
     * Set to the host activity in onCreateView and used for adapters, toasts, animations and dp
     * conversion.
     */
    private Context context;
    private Toolbar toolbar;
    private Button cartNumButton;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private ListView typeListView;
    private TextView emptyView;

    /**
     * Types from the server, minus those flagged isAllCategory; null until the first initViews,
     * which creates it together with every map below.
     */
    private List<ProductType> productTypes;
    private ProductTypeAdapter typeAdapter;
    /**
     * -1 means nothing is selected yet; setupTypeList then picks the first type.
     */
    private int selectedTypeId = -1;
    /**
     * Its getSecondCount decides the mode everywhere: above zero shows second categories,
     * otherwise products.
     */
    private ProductType selectedType;
    /**
     * Banner, category and product maps are keyed by type id, and initCaches creates their entries
     * when a type is first selected.
     */
    private HashMap<Integer, List<NewBanner>> banners;
    private HashMap<Integer, List<SecondCategory>> secondCategories;
    private SecondCategoryAdapter secondCategoryAdapter;
    private HashMap<Integer, List<Product>> products;
    private ProductMixAdapter productAdapter;
    /**
     * True while a next-page request for that type is out.
     */
    private HashMap<Integer, Boolean> loadingMore;
    /**
     * Set once the no-more toast has been shown for a type; this class never clears it, so the
     * toast appears at most once per type for this fragment instance.
     */
    private HashMap<Integer, Boolean> noMoreToastShown;
    /**
     * Zero means the total is not yet known; loadPage fills it from the first answer.
     */
    private HashMap<Integer, Integer> totalCounts;
    /**
     * Offset for the next page request: the number of items held after the last non-empty answer.
     */
    private HashMap<Integer, Integer> loadedCounts;

    /**
     * Sums quantities across cart entries rather than counting entries: entries of 4 and 7 give
     * 11, shown as "9+", and a single entry of 3 shows "3". The bounce plays on every non-zero
     * update, including resumes with an unchanged cart.
     */
    private void updateCartBadge() {
        List<ProductData> cartProductDatas = CartManager.getInstance(context).getCartList();
        int count = 0;
        for (ProductData pd : cartProductDatas) {
            count += pd.getCount();
        }
        if (count == 0) {
            cartNumButton.setVisibility(View.GONE);
        } else {
            cartNumButton.setVisibility(View.VISIBLE);
            cartNumButton.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_bounce));
            if(count > 9){
                cartNumButton.setText("9+");
            } else {
                cartNumButton.setText(String.valueOf(count));
            }

        }
    }

    /**
     * The mode branch reads selectedType when the call is made, and every caller passes
     * selectedTypeId, so both agree at request time. Example with a total of 40: pages start at
     * offsets 0, 15 and 30, the third brings 10 items, and the held count of 40 then stops further
     * loads.
     */
    private void loadPage(final int categoryId) {
        if (selectedType.getSecondCount() > 0) {
            ProductApi.getInstance().getSecondCategories(categoryId, loadedCounts.get(categoryId), 15, 0, "-createdAt"
                    , new ApiCallback<MaxResponse<SecondCategory>>() {
                        @Override
                        public void onSuccess(MaxResponse<SecondCategory> response) {
                            // The total is taken only while it is still 0, so a server total of 0
                            // lets the next answer try again.
                            if (totalCounts.get(categoryId) == 0) {
                                totalCounts.put(categoryId, response.getCount());
                            }
                            if (response.getResults() != null && response.getResults().size() > 0) {
                                // Without a pending load-more this is a first load or a reload, so
                                // the list is replaced rather than appended. loadingMore is
                                // cleared when the load-more answers or fails, and while it stays
                                // true the scroll listener returns early for this type.
                                if (!loadingMore.get(categoryId)) {
                                    secondCategories.get(categoryId).clear();
                                } else {
                                    loadingMore.put(categoryId, false);
                                }
                                secondCategories.get(categoryId).addAll(response.getResults());
                                // The next offset is the held size, for example 15 after the first
                                // page and 30 after the second.
                                loadedCounts.put(categoryId, secondCategories.get(categoryId).size());
                            } else if (loadingMore.get(categoryId)) {
                                // An empty load-more page keeps the items already held.
                                loadingMore.put(categoryId, false);
                            } else {
                                // A non-load-more answer with no items replaces the entry with a
                                // fresh empty list; refreshAdapter hands that new list to the
                                // adapter through setData.
                                secondCategories.put(categoryId, new ArrayList<SecondCategory>());
                            }

                            // refreshAdapter draws whichever type is selected when the answer
                            // arrives, which may differ from categoryId if the user switched
                            // meanwhile.
                            progressBar.setVisibility(View.GONE);
                            refreshAdapter();
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            // loadedCounts is untouched on failure, so a later scroll retries from
                            // the same offset once the flag is cleared.
                            loadingMore.put(categoryId, false);
                            progressBar.setVisibility(View.GONE);
                            // Items already held stay on screen; the empty text appears only when
                            // nothing is held.
                            if (secondCategories.get(categoryId).isEmpty()) {
                                emptyView.setVisibility(View.VISIBLE);
                                emptyView.setText(R.string.pro_empty_view_no_category);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                    });
        } else {
            // Products are sorted by "-onlineTime" and take no extra argument; the answer handling
            // mirrors the category branch.
            ProductApi.getInstance().getProducts(categoryId, loadedCounts.get(categoryId), 15, "-onlineTime",
                    new ApiCallback<MaxResponse<Product>>() {
                        @Override
                        public void onSuccess(MaxResponse<Product> response) {
                            if (totalCounts.get(categoryId) == 0) {
                                totalCounts.put(categoryId, response.getCount());
                            }
                            if (response.getResults() != null && response.getResults().size() > 0) {
                                if (!loadingMore.get(categoryId)) {
                                    products.get(categoryId).clear();
                                } else {
                                    loadingMore.put(categoryId, false);
                                }
                                products.get(categoryId).addAll(response.getResults());
                                loadedCounts.put(categoryId, products.get(categoryId).size());
                            } else if (loadingMore.get(categoryId)) {
                                // An empty load-more page keeps the items already held.
                                loadingMore.put(categoryId, false);
                            } else {
                                products.put(categoryId, new ArrayList<Product>());
                            }


                            progressBar.setVisibility(View.GONE);
                            refreshAdapter();
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            loadingMore.put(categoryId, false);
                            progressBar.setVisibility(View.GONE);
                            if (products.get(categoryId).isEmpty()) {
                                emptyView.setVisibility(View.VISIBLE);
                                emptyView.setText(R.string.pro_empty_view_no_product);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }

    /**
     * Wires the toolbar, finds the views, then either requests the types or rebuilds the lists
     * from types already held.
     */
    private void initViews(View view) {

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        TextView titleView = (TextView) toolbar.findViewById(R.id.title);
        titleView.setText(R.string.activity_main_tab_pcategory);
        // Returning from CartActivity resumes this fragment, which recounts the badge.
        toolbar.findViewById(R.id.cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, CartActivity.class));
            }
        });
        toolbar.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SearchActivity.class));
            }
        });
        cartNumButton = (Button) view.findViewById(R.id.cart_num);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        recyclerView = (RecyclerView) view.findViewById(R.id.type_module_types_recyclerview);
        typeListView = (ListView) view.findViewById(R.id.type_module_types_listview);
        emptyView = (TextView) view.findViewById(R.id.empty);
        emptyView.setVisibility(View.GONE);
        // Default text for the empty view; loadProductTypes shows the view without setting text,
        // so this text covers an empty or failed type load.
        emptyView.setText(R.string.pro_empty_view_no_category);

        // Null only on the first view of this instance, and all maps are created here together.
        if (productTypes == null) {
            productTypes = new ArrayList<>();
            secondCategories = new HashMap<>();
            banners = new HashMap<>();
            products = new HashMap<>();
            loadingMore = new HashMap<>();
            noMoreToastShown = new HashMap<>();
            totalCounts = new HashMap<>();
            loadedCounts = new HashMap<>();
        }
        // Held types mean a rebuilt view, so no new type request is made.
        if (productTypes.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
            loadProductTypes();
        } else {
            setupTypeList();
        }
    }

    private void setupRecyclerView() {
        // Each adapter is created once per fragment instance with the lists of the type selected
        // then; later types reach it through setData in refreshAdapter.
        if (secondCategoryAdapter == null) {
            secondCategoryAdapter = new SecondCategoryAdapter(context, banners.get(selectedTypeId)
                    , secondCategories.get(selectedTypeId));
        }
        if (productAdapter == null) {
            productAdapter = new ProductMixAdapter(context, banners.get(selectedTypeId), products.get(selectedTypeId));
        }
        if (selectedType.getSecondCount() > 0) {
            recyclerView.setAdapter(secondCategoryAdapter);
        } else {
            recyclerView.setAdapter(productAdapter);
        }

        // Three columns; the span lookup below decides how many each item takes.
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // In category mode, items of view type 0 span the full row and all others take one
                // column, so types 0,1,1,1,1 lay out as one full row, then a row of three, then
                // one more. In product mode every item spans the full row.
                if (selectedType.getSecondCount() > 0) {
                    if (secondCategoryAdapter.getItemViewType(position) != 0) {
                        return 1;
                    } else {
                        return 3;
                    }
                } else {
                    return 3;
                }
            }
        });

        // Adds a 10dp top gap to the first adapter positions only.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The cutoff is one higher when the selected type holds banners: 4 rather than 3
                // in category mode, 2 rather than 1 in product mode.
                if (selectedType.getSecondCount() > 0) {
                    if (banners.get(selectedTypeId) != null && banners.get(selectedTypeId).size() > 0) {
                        if (parent.getChildAdapterPosition(view) < 4) {
                            outRect.top = UnitUtils.dpToPx(context, 10);
                        }
                    } else {
                        if (parent.getChildAdapterPosition(view) < 3) {
                            outRect.top = UnitUtils.dpToPx(context, 10);
                        }
                    }
                } else {
                    if (banners.get(selectedTypeId) != null && banners.get(selectedTypeId).size() > 0) {
                        if (parent.getChildAdapterPosition(view) < 2) {
                            outRect.top = UnitUtils.dpToPx(context, 10);
                        }
                    } else {
                        if (parent.getChildAdapterPosition(view) < 1) {
                            outRect.top = UnitUtils.dpToPx(context, 10);
                        }
                    }
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {//向下滚动
                    // A next-page request for this type is already out.
                    if (loadingMore.get(selectedTypeId)) {
                        return;
                    }
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                    // The last item is on screen when first visible position plus visible count
                    // reaches the item count: with 16 items, first visible 11 and 5 visible, 16 >=
                    // 16 triggers a load.
                    if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                        //loadmore
                        if (selectedType.getSecondCount() > 0) {
                            // More remain only while the server total exceeds the held size: a
                            // total of 40 with 30 held loads again, with 40 held it shows the
                            // toast.
                            if (totalCounts.get(selectedTypeId) > secondCategories.get(selectedTypeId).size()) {
                                // Setting the flag before the request makes later scroll events
                                // return early, and makes loadPage append the answer instead of
                                // replacing the list.
                                loadingMore.put(selectedTypeId, true);
                                progressBar.setVisibility(View.VISIBLE);
                                loadPage(selectedTypeId);
                            } else {
                                if (!noMoreToastShown.get(selectedTypeId)) {
                                    noMoreToastShown.put(selectedTypeId, true);
                                    Logger.showToast(context, R.string.toast_no_more);
                                }
                            }
                        } else {
                            if (totalCounts.get(selectedTypeId) > products.get(selectedTypeId).size()) {
                                loadingMore.put(selectedTypeId, true);
                                progressBar.setVisibility(View.VISIBLE);
                                loadPage(selectedTypeId);
                            } else {
                                if (!noMoreToastShown.get(selectedTypeId)) {
                                    noMoreToastShown.put(selectedTypeId, true);
                                    Logger.showToast(context, R.string.toast_no_more);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Keeps at most 5 banners in the list that initCaches created, in place of what it held (a
     * return visit may have asked again before the first answer). A null result leaves an empty
     * list. The shown adapter counts that list live, so the selected type is redrawn when banners
     * arrive. A failure is only logged.
     */
    private void loadBanners(final int categoryId) {
        ProductApi.getInstance().getSecondCategoryBanners(String.valueOf(categoryId), new ApiCallback<List<NewBanner>>() {
            @Override
            public void onFailure(Throwable throwable) {
                Logger.log("getSecondCategoryBannerList throwable : " + throwable.getMessage());
            }

            @Override
            public void onSuccess(List<NewBanner> bannerList) {
                banners.get(categoryId).clear();
                // Eight banners keep the first five; three banners are all kept.
                if (bannerList != null && bannerList.size() >= 5) {
                    banners.get(categoryId).addAll(bannerList.subList(0, 5));
                } else if (bannerList != null) {
                    banners.get(categoryId).addAll(bannerList);
                } else {
                    banners.put(categoryId, new ArrayList<NewBanner>());
                }
                // An empty answer, or one for a type no longer selected, leaves the screen as it
                // is.
                if (categoryId == selectedTypeId && !banners.get(categoryId).isEmpty()) {
                    refreshAdapter();
                }
            }
        });
    }

    /**
     * One request for up to 100 types from offset 0. Results are appended, and initViews calls
     * this only while the list is empty.
     */
    private void loadProductTypes() {
        ProductApi.getInstance().getProductTypes(0, 100, new ApiCallback<MaxResponse<ProductType>>() {
            @Override
            public void onSuccess(MaxResponse<ProductType> response) {
                for (ProductType productType : response.getResults()) {
                    if (!productType.isAllCategory()) {
                        productTypes.add(productType);
                    }
                }
                // setupTypeList runs first because its loadCurrentData hides the empty view, which
                // the check below may show again.
                setupTypeList();
                progressBar.setVisibility(View.GONE);
                if(productTypes.isEmpty()) {
                    // With no types the list is hidden and the empty view keeps the default text
                    // from initViews.
                    typeListView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else{
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // On failure the empty view appears only when no types are held.
                progressBar.setVisibility(View.GONE);
                if (productTypes.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * On first use this selects the first type, creates its caches and sets up the grid; on a
     * rebuilt view it keeps the earlier selection. Then it binds the type list and loads the
     * selected type's data.
     */
    private void setupTypeList() {
        if (selectedTypeId == -1) {
            if (productTypes != null && productTypes.size() > 0) {
                selectedTypeId = productTypes.get(0).getId();
                selectedType = productTypes.get(0);
                initCaches();
                setupRecyclerView();
            }
        } else {
            setupRecyclerView();
        }

        if (typeAdapter == null) {
            // Created once; later selection changes reach it through setSelectedTypeId.
            typeAdapter = new ProductTypeAdapter(context, productTypes, selectedTypeId);
        }
        typeListView.setAdapter(typeAdapter);
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the type already selected does nothing.
                if (productTypes.get(position).getId() != selectedTypeId) {
                    selectedTypeId = productTypes.get(position).getId();
                    selectedType = productTypes.get(position);
                    typeAdapter.setSelectedTypeId(selectedTypeId);

                    //如果没有初始化，先初始化
                    if (banners.get(selectedTypeId) == null) {
                        initCaches();
                    }
                    loadCurrentData();
                    // Logs a stats event on each type switch with its id, title and two flags.
                    CategoryStats.onCategoryClick(context, String.valueOf(selectedTypeId),
                            productTypes.get(position).getTitle(), productTypes.get(position).isRecommend(),
                            productTypes.get(position).isBanner(), 0);
                }
            }
        });

        // Runs even when no type could be selected; loadCurrentData then only hides the empty
        // view.
        loadCurrentData();

    }


    /**
     * The empty view is hidden first and shown again only by refreshAdapter or a failure handler.
     * When both entries exist, ensureBanners and ensureProducts decide per list whether to redraw
     * or request; otherwise each missing entry is requested directly.
     */
    private void loadCurrentData() {
        //loading data
        emptyView.setVisibility(View.GONE);
        if (selectedTypeId != -1) {
            if (banners.containsKey(selectedTypeId) &&
                    secondCategories.containsKey(selectedTypeId)) {
                //已经有对应分类的数据，直接刷新adapter
                ensureBanners();
                ensureProducts();
            } else {
                if (!banners.containsKey(selectedTypeId)) {
                    loadBanners(selectedTypeId);
                } else {
                    ensureBanners();
                }
                if (!secondCategories.containsKey(selectedTypeId)) {
                    progressBar.setVisibility(View.VISIBLE);
                    loadPage(selectedTypeId);
                } else {
                    ensureProducts();
                }
            }
        }
    }

    /**
     * Expects the selected type's banner and item lists to exist, as initCaches creates them.
     * Setting the adapter each time switches between the two adapters when the user moves between
     * types of different modes. Banners alone keep the empty view hidden.
     */
    private void refreshAdapter() {
        if (selectedType.getSecondCount() > 0) {
            recyclerView.setAdapter(secondCategoryAdapter);
            secondCategoryAdapter.setData(banners.get(selectedTypeId), secondCategories.get(selectedTypeId));
            if (banners.get(selectedTypeId).isEmpty() && secondCategories.get(selectedTypeId).isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(R.string.pro_empty_view_no_category);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            recyclerView.setAdapter(productAdapter);
            productAdapter.setData(banners.get(selectedTypeId), products.get(selectedTypeId));
            if (banners.get(selectedTypeId).isEmpty() && products.get(selectedTypeId).isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(R.string.pro_empty_view_no_product);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both mode branches act the same: redraw when banners are held, otherwise request them, so a
     * type with no banners asks again each time it is shown.
     */
    private void ensureBanners() {
        if (selectedType.getSecondCount() > 0) {
            if (banners.get(selectedTypeId) != null && !banners.get(selectedTypeId).isEmpty()) {
                //已经有对应分类的数据，直接刷新adapter
                refreshAdapter();
            } else {
                loadBanners(selectedTypeId);
            }
        } else {
            if (banners.get(selectedTypeId) != null && !banners.get(selectedTypeId).isEmpty()) {
                //已经有对应分类的数据，直接刷新adapter
                refreshAdapter();
            } else {
                loadBanners(selectedTypeId);
            }
        }
    }

    /**
     * Picks the list for the mode; a non-empty list is redrawn, and an empty one shows the spinner
     * and requests a page at the offset in loadedCounts.
     */
    private void ensureProducts() {
        if (selectedType.getSecondCount() > 0) {
            if (secondCategories.get(selectedTypeId) != null && !secondCategories.get(selectedTypeId).isEmpty()) {
                //已经有对应分类的数据，直接刷新adapter
                refreshAdapter();
            } else {
                progressBar.setVisibility(View.VISIBLE);
                loadPage(selectedTypeId);
            }
        } else {
            if (products.get(selectedTypeId) != null && !products.get(selectedTypeId).isEmpty()) {
                //已经有对应分类的数据，直接刷新adapter
                refreshAdapter();
            } else {
                progressBar.setVisibility(View.VISIBLE);
                loadPage(selectedTypeId);
            }
        }
    }


    /**
     * Keys on selectedTypeId, which must already be set, and replaces any entries for that type. A
     * zero total marks it unknown and a zero offset makes the first page start at 0.
     */
    private void initCaches() {
        banners.put(selectedTypeId, new ArrayList<NewBanner>());
        secondCategories.put(selectedTypeId, new ArrayList<SecondCategory>());
        banners.put(selectedTypeId, new ArrayList<NewBanner>());
        products.put(selectedTypeId, new ArrayList<Product>());
        totalCounts.put(selectedTypeId, 0);
        loadedCounts.put(selectedTypeId, 0);
        loadingMore.put(selectedTypeId, false);
        noMoreToastShown.put(selectedTypeId, false);
    }

    /**
     * context is set before initViews because the views, adapters and toasts set up there use it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.mproduct_fragment_type_module, container, false);
        initViews(view);
        return view;
    }

    /**
     * The list lets go of the shown adapter, which stops its banner timer.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recyclerView.setAdapter(null);
    }

    /**
     * Recounts the badge on each resume so cart changes made elsewhere show on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateCartBadge();
    }
}
