package com.ixdelin.mobile.module.gamble.cart;

import android.content.Context;

import com.ixdelin.mobile.module.gamble.models.ProductData;

import java.util.ArrayList;

/**
 * The lucky-draw cart, kept apart from the shop's cart: its lines live in memory for the app's
 * run, and callers change the list returned by getCartItems in place.
 */
public class CartManager {

    private static CartManager instance;
    private final ArrayList<ProductData> items = new ArrayList<>();

    private CartManager() {
    }

    public static synchronized CartManager getInstance(Context context) {
        if (instance == null) {
            instance = new CartManager();
        }
        return instance;
    }

    /**
     * The live list of cart lines.
     */
    public ArrayList<ProductData> getCartItems() {
        return items;
    }

    public void addProduct(ProductData product) {
        items.add(product);
    }

    public void clear() {
        items.clear();
    }
}
