/*
 * Looks up one shipment's tracking by querying Express objects whose com and nu both match, with
 * at most one result. fetchExpress turns the list answer into a single ExpressInfo or a failure.
 * Errors in the request itself reach the caller through ApiClient.forward.
 */
package com.ixdelin.mobile.module.order.api;

import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.order.models.ExpressInfo;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Courier tracking: the back end keeps each shipment's tracking as an "Express" object keyed by the
 * courier code (com) and the tracking number (nu).
 */
public class ExpressApi {

    /**
     * Created lazily by getInstance, so every caller shares one service proxy.
     */
    private static ExpressApi instance;
    private final Service service = ApiClient.createService(Service.class);

    interface Service {
        /**
         * limit=1 caps the answer at one match, and only the first result is read below.
         */
        @GET("classes/Express?limit=1")
        Call<MaxResponse<ExpressInfo>> find(@Query("where") String where);
    }

    /**
     * ApiClient's onFail callback under this API's name.
     */
    public interface ResultCallback<T> extends ApiClient.FailCallback<T> {
    }

    public static synchronized ExpressApi getInstance() {
        if (instance == null) {
            instance = new ExpressApi();
        }
        return instance;
    }

    public void fetchExpress(String companyCode, String trackingNo, final ResultCallback<ExpressInfo> callback) {
        // The JsonObject escapes both values when the where clause is turned into JSON text.
        JsonObject where = new JsonObject();
        where.addProperty("com", companyCode);
        where.addProperty("nu", trackingNo);
        // The forwarded callback is passed to ApiClient.Then. Only onSuccess is overridden here.
        ApiClient.enqueue(service.find(where.toString()), new ApiClient.Then<MaxResponse<ExpressInfo>>(ApiClient.forward(callback)) {
            @Override
            public void onSuccess(MaxResponse<ExpressInfo> response) {
                // An empty result means the request succeeded but nothing matched. It is reported
                // through onFail with an IOException, so callers handle "no tracking" on the same
                // path as a failed request.
                if (response.getResults().isEmpty()) {
                    callback.onFail(new IOException("no tracking for this shipment"));
                } else {
                    callback.onSuccess(response.getResults().get(0));
                }
            }
        });
    }
}
