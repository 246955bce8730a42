package com.ixdelin.mobile.module.product.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.module.order.manager.CartManager;
import com.ixdelin.mobile.module.order.models.ProductData;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapters.ProductMixAdapter;
import com.ixdelin.mobile.module.product.adapters.SecondCategoryAdapter;
import com.ixdelin.mobile.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The category tab and the home tab, hosted as the main screen hosts a module's fragment. */
@RunWith(RobolectricTestRunner.class)
public class ProductFragmentsTest {
    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<AppCompatActivity> controller;

    private View host(Fragment fragment) {
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    private static void await(RecyclerView list, Class<?> adapter, int count) {
        ServerRule.await(() -> adapter.isInstance(list.getAdapter()) && list.getAdapter().getItemCount() == count);
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 300);
    }

    @Test
    public void categoryTabShowsTypesTheirSecondCategoriesOrProductsWithBannersPagesAndSwitches() {
        View view = host(new TypeModuleFragment());
        ListView types = (ListView) view.findViewById(R.id.type_module_types_listview);
        RecyclerView grid = (RecyclerView) view.findViewById(R.id.type_module_types_recyclerview);
        ServerRule.await(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
        ServerRule.await(() -> grid.getAdapter() instanceof SecondCategoryAdapter && grid.getAdapter().getItemCount() >= 2);

        types.performItemClick(null, 1, 1);
        ServerRule.await(() -> grid.getAdapter() instanceof ProductMixAdapter && grid.getAdapter().getItemCount() >= 15);
        layout(grid);
        grid.scrollBy(0, 100000);
        await(grid, ProductMixAdapter.class, 1 + 17);

        types.performItemClick(null, 0, 0);
        await(grid, SecondCategoryAdapter.class, 1 + 2);
        assertEquals(0, grid.getAdapter().getItemViewType(0));
    }

    @Test
    public void categoryTabRedrawsWhenATypesBannersArriveAfterItsItemsAreDrawn() {
        View view = host(new TypeModuleFragment());
        ListView types = (ListView) view.findViewById(R.id.type_module_types_listview);
        RecyclerView grid = (RecyclerView) view.findViewById(R.id.type_module_types_recyclerview);
        await(grid, SecondCategoryAdapter.class, 1 + 2);
        types.performItemClick(null, 2, 2);
        await(grid, SecondCategoryAdapter.class, 2);
        types.performItemClick(null, 0, 0);
        server.get("NewBanner", "9").addProperty("typeId", 3);
        // Back on the drinks type its items are drawn from cache at once; its banners are asked again.
        types.performItemClick(null, 2, 2);
        layout(grid);
        await(grid, SecondCategoryAdapter.class, 1 + 2);
        layout(grid);
        assertEquals("白酒", name(grid, 1));
        assertEquals("Juice 果汁", name(grid, 2));
    }

    @Test
    public void categoryTabShowsTheEmptyTextOfATypeWithNoItemsAndItsLateAnswerLeavesTheShownType() {
        server.get("SecondCategory", "13").addProperty("typeId", 99);
        server.get("SecondCategory", "14").addProperty("typeId", 99);
        View view = host(new TypeModuleFragment());
        ListView types = (ListView) view.findViewById(R.id.type_module_types_listview);
        RecyclerView grid = (RecyclerView) view.findViewById(R.id.type_module_types_recyclerview);
        TextView empty = (TextView) view.findViewById(R.id.empty);
        View progress = view.findViewById(R.id.progress_bar);
        await(grid, SecondCategoryAdapter.class, 1 + 2);
        // The drinks type's empty answer arrives after the tea type is chosen again.
        types.performItemClick(null, 2, 2);
        types.performItemClick(null, 0, 0);
        ServerRule.await(() -> progress.getVisibility() == View.GONE);
        assertEquals(1 + 2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());

        types.performItemClick(null, 2, 2);
        ServerRule.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无分类", empty.getText().toString());
    }

    @Test
    public void categoryTabKeepsItsProductsAndPagesOnAfterAnEmptyOrFailedNextPage() {
        View view = host(new TypeModuleFragment());
        ListView types = (ListView) view.findViewById(R.id.type_module_types_listview);
        RecyclerView grid = (RecyclerView) view.findViewById(R.id.type_module_types_recyclerview);
        View progress = view.findViewById(R.id.progress_bar);
        await(grid, SecondCategoryAdapter.class, 1 + 2);
        types.performItemClick(null, 1, 1);
        await(grid, ProductMixAdapter.class, 1 + 15);
        // Two products leave the type after its count was taken, so the next page is empty.
        server.get("Product", "34").remove("categories");
        server.get("Product", "35").remove("categories");
        layout(grid);
        grid.scrollBy(0, 100000);
        assertEquals(View.VISIBLE, progress.getVisibility());
        ServerRule.await(() -> progress.getVisibility() == View.GONE);
        assertEquals(1 + 15, grid.getAdapter().getItemCount());

        // With the back end out of reach the next page fails, and a later scroll asks for it again.
        server.stop();
        for (int i = 0; i < 2; i++) {
            layout(grid);
            grid.scrollBy(0, -50);
            grid.scrollBy(0, 100000);
            assertEquals(View.VISIBLE, progress.getVisibility());
            ServerRule.await(() -> progress.getVisibility() == View.GONE);
        }
    }

    private static String name(RecyclerView grid, int position) {
        View row = grid.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.category_name)).getText().toString();
    }

    @Test
    public void categoryTabCartBadgeCountsQuantitiesAndShowsNinePlusAboveNine() {
        Button badge = (Button) host(new TypeModuleFragment()).findViewById(R.id.cart_num);
        assertEquals(View.GONE, badge.getVisibility());
        CartManager.getInstance(app).addProduct(line("1", 4));
        controller.pause().resume();
        assertEquals("4", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        CartManager.getInstance(app).addProduct(line("2", 6));
        controller.pause().resume();
        assertEquals("9+", badge.getText().toString());
    }

    private static ProductData line(String id, int count) {
        ProductData data = new ProductData();
        data.setId(id);
        data.setCount(count);
        return data;
    }

    @Test
    public void homeTabShowsBannersAndQuickEntriesAboveTheNewestProducts() {
        RecyclerView list = (RecyclerView) host(new ProductHomeFragment()).findViewById(R.id.list);
        ServerRule.await(() -> list.getAdapter().getItemCount() == 1 + 20);
        assertEquals(1, list.getAdapter().getItemViewType(0));
    }
}
