package com.ixdelin.mobile.module.order.api;

import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.order.models.Comment;
import com.ixdelin.mobile.module.order.models.Order;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The signed-in user's orders and reviews on the back end. The userId arguments name that user; the
 * client already sends the signed-in user's id with every request, and the store shows each user
 * only their own orders.
 */
public class OrderApi {

    private static OrderApi instance;
    private final Service service = ApiClient.createService(Service.class);

    interface Service {
        @GET("classes/Order?count=1")
        Call<MaxResponse<Order>> getOrders(@Query(value = "where", encoded = true) String where,
                                           @Query("order") String order, @Query("skip") int skip,
                                           @Query("limit") int limit);

        @GET("classes/Order/{id}")
        Call<Order> getOrder(@Path("id") String id);

        @PUT("classes/Order/{id}")
        Call<ResponseBody> updateOrder(@Path("id") String id, @Body Map<String, Object> fields);

        @POST("classes/Comment")
        Call<ResponseBody> createComments(@Body List<Comment> comments);
    }

    /**
     * ApiClient's onFail callback under this API's name.
     */
    public interface ApiCallback<T> extends ApiClient.FailCallback<T> {
    }

    public static synchronized OrderApi getInstance() {
        if (instance == null) {
            instance = new OrderApi();
        }
        return instance;
    }

    /**
     * A page of orders: where is the JSON condition already URL-encoded, order like "-createdAt".
     */
    public void getOrders(String userId, int skip, int limit, String order, String where,
                          ApiCallback<MaxResponse<Order>> callback) {
        ApiClient.enqueue(service.getOrders(where, order, skip, limit), ApiClient.forward(callback));
    }

    public void getOrder(String userId, String orderId, ApiCallback<Order> callback) {
        ApiClient.enqueue(service.getOrder(orderId), ApiClient.forward(callback));
    }

    public void updateOrderStatus(String userId, String orderId, int status, ApiCallback<ResponseBody> callback) {
        Map<String, Object> fields = Collections.<String, Object>singletonMap("status", status);
        ApiClient.enqueue(service.updateOrder(orderId, fields), ApiClient.forward(callback));
    }

    /**
     * Hides the order: every order list leaves hidden orders out.
     */
    public void deleteOrder(String userId, String orderId, ApiCallback<ResponseBody> callback) {
        Map<String, Object> fields = Collections.<String, Object>singletonMap("hidden", true);
        ApiClient.enqueue(service.updateOrder(orderId, fields), ApiClient.forward(callback));
    }

    /**
     * Creates the reviews in one request.
     */
    public void submitComments(List<Comment> comments, ApiCallback<ResponseBody> callback) {
        ApiClient.enqueue(service.createComments(comments), ApiClient.forward(callback));
    }
}
