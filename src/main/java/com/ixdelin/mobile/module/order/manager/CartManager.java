package com.ixdelin.mobile.module.order.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.order.models.ProductData;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's cart: its lines are kept in SharedPreferences as one JSON array.
 */
public class CartManager {

    private static final String PREFS = "cart";
    private static final String KEY = "cart_list";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private CartManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The state lives in the preferences, so each caller may hold its own light instance.
     */
    public static CartManager getInstance(Context context) {
        return new CartManager(context);
    }

    /**
     * The cart lines, oldest first; an empty list when the cart is empty.
     */
    public List<ProductData> getCartList() {
        String json = preferences.getString(KEY, null);
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        return gson.fromJson(json, new TypeToken<ArrayList<ProductData>>() {
        }.getType());
    }

    /**
     * Adds a line; the same product with the same attributes already in the cart gets the count
     * added.
     */
    public void addProduct(ProductData product) {
        List<ProductData> list = getCartList();
        for (ProductData line : list) {
            if (TextUtils.equals(line.getId(), product.getId())
                    && TextUtils.equals(line.getCustomAttrKey(), product.getCustomAttrKey())) {
                line.setCount(line.getCount() + product.getCount());
                save(list);
                return;
            }
        }
        list.add(product);
        save(list);
    }

    private void save(List<ProductData> list) {
        preferences.edit().putString(KEY, gson.toJson(list)).apply();
    }
}
