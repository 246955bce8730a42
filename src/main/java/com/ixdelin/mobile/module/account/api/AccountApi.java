package com.ixdelin.mobile.module.account.api;

import com.ixdelin.mobile.module.account.models.MemberVoucher;
import com.ixdelin.mobile.module.account.models.ReserveOrderList;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.MaxResponse;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The account pages' calls to the back end: the member's reservation orders and vouchers. */
public class AccountApi {

    interface Service {
        @GET("classes/ReserveOrder?count=1")
        Call<ReserveOrderList> getReserveOrders(@Query("where") String where, @Query("order") String order,
                                                @Query("skip") int skip, @Query("limit") int limit);

        @GET("classes/MemberVoucher")
        Call<MaxResponse<MemberVoucher>> getMemberVouchers(@Query("where") String where, @Query("order") String order);
    }

    private static AccountApi instance;
    private final Service service;

    private AccountApi() {
        service = ApiClient.createService(Service.class);
    }

    public static synchronized AccountApi getInstance() {
        if (instance == null) {
            instance = new AccountApi();
        }
        return instance;
    }

    /** One page of the user's reservation orders, newest first, with the total count. */
    public void getReserveOrders(int skip, int limit, String userId, AccountApiCallbacks.Callback<ReserveOrderList> callback) {
        enqueue(service.getReserveOrders(whereUser(userId), "-createdAt", skip, limit), callback);
    }

    /** All the user's vouchers, newest first. */
    public void getMemberVouchers(String userId, AccountApiCallbacks.Callback<MaxResponse<MemberVoucher>> callback) {
        enqueue(service.getMemberVouchers(whereUser(userId), "-createdAt"), callback);
    }

    private static String whereUser(String userId) {
        try {
            return new JSONObject().put("userId", userId).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static <T> void enqueue(Call<T> call, final AccountApiCallbacks.Callback<T> callback) {
        ApiClient.enqueue(call, new ApiClient.Result<T>() {
            @Override
            public void onSuccess(T t) {
                callback.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFail(t);
            }
        });
    }
}
