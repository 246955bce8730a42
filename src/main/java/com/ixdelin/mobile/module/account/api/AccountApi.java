/*
 * Wraps a Retrofit service for two back-end queries, each filtered to one user by a JSON where
 * clause and sorted newest first; answers reach the caller through ApiClient.forward.
 */
package com.ixdelin.mobile.module.account.api;

import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.account.models.MemberVoucher;
import com.ixdelin.mobile.module.account.models.ReserveOrderList;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.MaxResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The account pages' calls to the back end: the member's reservation orders and vouchers.
 */
public class AccountApi {

    interface Service {
        /**
         * The count=1 query is sent with every page request, alongside where, order, skip and
         * limit.
         */
        @GET("classes/ReserveOrder?count=1")
        Call<ReserveOrderList> getReserveOrders(@Query("where") String where, @Query("order") String order,
                                                @Query("skip") int skip, @Query("limit") int limit);

        @GET("classes/MemberVoucher")
        Call<MaxResponse<MemberVoucher>> getMemberVouchers(@Query("where") String where, @Query("order") String order);
    }

    private static AccountApi instance;
    /**
     * Created together with the singleton, on the first getInstance call.
     */
    private final Service service = ApiClient.createService(Service.class);

    /**
     * Synchronized so two threads racing on the first call still share one instance.
     */
    public static synchronized AccountApi getInstance() {
        if (instance == null) {
            instance = new AccountApi();
        }
        return instance;
    }

    /**
     * One page of the user's reservation orders, newest first, with the total count.
     */
    public void getReserveOrders(int skip, int limit, String userId, AccountApiCallbacks.Callback<ReserveOrderList> callback) {
        // skip and limit page the results: skip 20 with limit 10 returns orders 21 to 30 in
        // "-createdAt" order.
        ApiClient.enqueue(service.getReserveOrders(whereUser(userId), "-createdAt", skip, limit), ApiClient.forward(callback));
    }

    /**
     * All the user's vouchers, newest first.
     */
    public void getMemberVouchers(String userId, AccountApiCallbacks.Callback<MaxResponse<MemberVoucher>> callback) {
        ApiClient.enqueue(service.getMemberVouchers(whereUser(userId), "-createdAt"), ApiClient.forward(callback));
    }

    /**
     * Builds the where clause through Gson, so the id is escaped as a JSON string: user u1 gives
     * {"userId":"u1"}.
     */
    private static String whereUser(String userId) {
        JsonObject where = new JsonObject();
        where.addProperty("userId", userId);
        return where.toString();
    }
}
