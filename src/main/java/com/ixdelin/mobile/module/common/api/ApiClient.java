package com.ixdelin.mobile.module.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.common.models.Domain;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.util.AccountCache;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The app's client of its back end (string setting {@code api_base_url}). The module API classes
 * create their Retrofit services here; every request carries the signed-in user's id in
 * {@link #USER_HEADER}.
 */
public class ApiClient {

    public static final String USER_HEADER = "X-User-Id";

    private static Context appContext;
    private static Retrofit retrofit;
    private static ApiClient instance;
    private final Service service = createService(Service.class);

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The signed-in user's id, or null.
     */
    public static String getUserId() {
        return AccountCache.getInstance().getUserId(appContext);
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public static synchronized <T> T createService(Class<T> service) {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    Request.Builder builder = chain.request().newBuilder();
                    String userId = getUserId();
                    if (userId != null) {
                        builder.header(USER_HEADER, userId);
                    }
                    return chain.proceed(builder.build());
                }
            }).build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(appContext.getString(R.string.api_base_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        private final Handler handler = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .build();
        }
        return retrofit.create(service);
    }

    /**
     * The app's one custom share domain (back-end class Domain); null when there is none.
     */
    public void getDomain(final Callback<Domain> callback) {
        enqueue(service.getDomains(), new Then<MaxResponse<Domain>>(callback) {
            @Override
            public void onSuccess(MaxResponse<Domain> response) {
                boolean none = response == null || response.getResults() == null || response.getResults().isEmpty();
                callback.onSuccess(none ? null : response.getResults().get(0));
            }
        });
    }

    /**
     * One address of the given user.
     */
    public void getAddress(String userId, String addressId, Callback<Address> callback) {
        enqueue(service.getAddress(addressId), callback);
    }

    /**
     * The user's addresses, oldest first.
     */
    public void getAddresses(String userId, final Callback<List<Address>> callback) {
        JsonObject where = new JsonObject();
        where.addProperty("userId", userId);
        enqueue(service.getAddresses(where.toString()), new Then<MaxResponse<Address>>(callback) {
            @Override
            public void onSuccess(MaxResponse<Address> response) {
                callback.onSuccess(response.getResults());
            }
        });
    }

    /**
     * Saves the address's fields on the back end and returns the stored address.
     */
    public void saveAddress(String userId, Address address, Callback<Address> callback) {
        enqueue(service.saveAddress(address.getId(), address), callback);
    }

    /**
     * Creates the address on the back end for the given user and returns the stored address, with
     * its id.
     */
    public void addAddress(String userId, Address address, Callback<Address> callback) {
        address.setUserId(userId);
        enqueue(service.addAddress(address), callback);
    }

    interface Service {
        @GET("classes/Domain?limit=1")
        Call<MaxResponse<Domain>> getDomains();

        @GET("classes/Address/{id}")
        Call<Address> getAddress(@Path("id") String addressId);

        @GET("classes/Address?order=createdAt")
        Call<MaxResponse<Address>> getAddresses(@Query("where") String where);

        @PUT("classes/Address/{id}")
        Call<Address> saveAddress(@Path("id") String addressId, @Body Address address);

        @POST("classes/Address")
        Call<Address> addAddress(@Body Address address);
    }

    /**
     * Runs a call and hands its body, or the failure, to the two methods; both run on the main
     * thread.
     */
    public static <T> void enqueue(Call<T> call, final Result<T> result) {
        call.enqueue(new retrofit2.Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful()) {
                    result.onSuccess(response.body());
                } else {
                    result.onFailure(new IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                result.onFailure(t);
            }
        });
    }

    public interface Result<T> {
        void onSuccess(T t);

        void onFailure(Throwable t);
    }

    /**
     * A result whose failure method is onFail (the order, courier and account APIs' callbacks).
     */
    public interface FailCallback<T> {
        void onSuccess(T t);

        void onFail(Throwable t);
    }

    /**
     * Hands a call's body and failure on to a callback whose failure method is onFail.
     */
    public static <T> Result<T> forward(final FailCallback<T> callback) {
        return new Result<T>() {
            @Override
            public void onSuccess(T t) {
                callback.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFail(t);
            }
        };
    }

    /**
     * A step of a call whose failure goes straight to the caller's result.
     */
    public abstract static class Then<T> implements Result<T> {
        private final Result<?> result;

        public Then(Result<?> result) {
            this.result = result;
        }

        @Override
        public void onFailure(Throwable t) {
            result.onFailure(t);
        }
    }

    /**
     * The common module's callback: a failure goes to onError, which does nothing unless
     * overridden.
     */
    public abstract static class Callback<T> implements Result<T> {
        public abstract void onSuccess(T t);

        @Override
        public final void onFailure(Throwable t) {
            onError(t);
        }

        public void onError(Throwable throwable) {
        }
    }
}
