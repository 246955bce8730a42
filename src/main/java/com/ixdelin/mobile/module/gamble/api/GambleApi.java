package com.ixdelin.mobile.module.gamble.api;

import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.gamble.models.BuyRecord;
import com.ixdelin.mobile.module.gamble.models.Order;
import com.ixdelin.mobile.module.gamble.models.OrderItem;
import com.ixdelin.mobile.module.gamble.models.ProductData;
import com.ixdelin.mobile.module.gamble.models.ResultList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The lucky-draw pages' calls to the back end: order items, purchase records, draws, products and
 * orders.
 */
public class GambleApi {

    interface Service {
        @GET("classes/GambleOrderItem")
        Call<MaxResponse<OrderItem>> getOrderItems(@Query("where") String where, @Query("order") String order);

        @GET("classes/GambleBuyRecord?count=1")
        Call<MaxResponse<BuyRecord>> getBuyRecords(@Query("where") String where, @Query("order") String order,
                                                   @Query("skip") int skip, @Query("limit") int limit);

        @GET("classes/GambleResult")
        Call<ResultList> getResults(@Query("where") String where);

        @GET("classes/Product/{id}")
        Call<ProductData> getProduct(@Path("id") String id);

        @POST("classes/GambleOrder")
        Call<Order> submitOrder(@Body Order order);
    }

    /**
     * Gets the answer or the failure of one call, on the main thread: ApiClient.Result under this
     * API's name.
     */
    public interface Callback<T> extends ApiClient.Result<T> {
    }

    private static GambleApi instance;
    private final Service service = ApiClient.createService(Service.class);

    public static synchronized GambleApi getInstance() {
        if (instance == null) {
            instance = new GambleApi();
        }
        return instance;
    }

    /**
     * The user's order items, newest first; status null for all, "0" revealing, "1" revealed.
     */
    public void getOrderItems(String userId, String status, Callback<MaxResponse<OrderItem>> callback) {
        JsonObject where = new JsonObject();
        where.addProperty("userId", userId);
        if (status != null) {
            where.addProperty("status", Integer.parseInt(status));
        }
        ApiClient.enqueue(service.getOrderItems(where.toString(), "-createdAt"), callback);
    }

    /**
     * The draw of a product's period.
     */
    public void getWinnerResult(String productId, String no, Callback<ResultList> callback) {
        JsonObject where = new JsonObject();
        where.addProperty("productId", productId);
        where.addProperty("no", no);
        ApiClient.enqueue(service.getResults(where.toString()), callback);
    }

    /**
     * One page of the user's purchases in a product's period, newest first, with the total count.
     */
    public void getBuyRecords(String productId, Integer periodNo, String userId, int skip, int limit,
                              Callback<MaxResponse<BuyRecord>> callback) {
        JsonObject where = new JsonObject();
        where.addProperty("productId", productId);
        where.addProperty("periodNumber", periodNo);
        where.addProperty("userId", userId);
        ApiClient.enqueue(service.getBuyRecords(where.toString(), "-buyTime", skip, limit), callback);
    }

    /**
     * The store's product as a lucky-draw cart line: its id, title and price per share in cents;
     * the caller sets the count, period and validity.
     */
    public void getProduct(String productId, Callback<ProductData> callback) {
        ApiClient.enqueue(service.getProduct(productId), callback);
    }

    /**
     * Creates the user's order; the answer carries its bill number and the price to pay.
     */
    public void submitOrder(String userId, Order order, Callback<Order> callback) {
        order.setUserId(userId);
        ApiClient.enqueue(service.submitOrder(order), callback);
    }
}
