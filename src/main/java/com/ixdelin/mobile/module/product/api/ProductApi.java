/*
 * Wraps one Retrofit Service for the store's class endpoints behind a lazily created shared
 * instance. Most public methods build a where JSON object, then turn it, together with order, skip
 * and limit, into query parameters through query, and enqueue the call with ApiClient. List
 * results are either passed on as the whole MaxResponse or unwrapped to a bare list through
 * results. getSecondCategories (when productCount is above 0) and getVouchers chain a second
 * request inside ApiClient.Then and call the caller's onSuccess only from inside that second
 * request. receiveVoucher reads a voucher and then posts a claim copied from it.
 */
package com.ixdelin.mobile.module.product.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.order.models.Comment;
import com.ixdelin.mobile.module.product.models.NewBanner;
import com.ixdelin.mobile.module.product.models.Product;
import com.ixdelin.mobile.module.product.models.ProductTag;
import com.ixdelin.mobile.module.product.models.ProductType;
import com.ixdelin.mobile.module.product.models.Quick;
import com.ixdelin.mobile.module.product.models.SecondCategory;
import com.ixdelin.mobile.module.product.models.Voucher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * The product module's back-end calls. Lists come from the store's classes ProductType,
 * SecondCategory (typeId), Product (categories: the ids of its type and second category; tag: tag
 * names), NewBanner (place 1 home top, 2 home middle, 3 category tab of typeId), Quick, ProductTag,
 * Voucher and Comment; a claimed voucher becomes the user's MemberVoucher. Callbacks run on the
 * main thread.
 */
public class ProductApi {

    public static final int PLACE_HOME_TOP = 1;
    public static final int PLACE_HOME_MIDDLE = 2;
    public static final int PLACE_TYPE = 3;

    /**
     * Created by the first getInstance call, with the synchronized method guarding it, and
     * returned on every later call.
     */
    private static ProductApi instance;
    /**
     * Built by ApiClient's service factory when the instance is created.
     */
    private final Service service = ApiClient.createService(Service.class);

    /**
     * ApiClient's result under this module's name.
     */
    public interface ApiCallback<T> extends ApiClient.Result<T> {
    }

    public static synchronized ProductApi getInstance() {
        if (instance == null) {
            instance = new ProductApi();
        }
        return instance;
    }

    public void getProductTypes(int skip, int limit, ApiCallback<MaxResponse<ProductType>> callback) {
        // Ordered by seq with no where clause, so the request has no filter beyond skip and limit.
        ApiClient.enqueue(service.productTypes(query(null, "seq", skip, limit)), callback);
    }

    /**
     * The second categories of a product type. With productCount > 0 each category also gets up to
     * that many of its products (newest first).
     */
    public void getSecondCategories(int categoryId, int skip, int limit, final int productCount, String order,
                                    final ApiCallback<MaxResponse<SecondCategory>> callback) {
        // Limits the categories to one type, for example {"typeId":5}.
        JsonObject where = new JsonObject();
        where.addProperty("typeId", categoryId);
        // With productCount 0 or less, the callback gets the categories directly, with no products
        // attached and no second request.
        if (productCount <= 0) {
            ApiClient.enqueue(service.secondCategories(query(where, order, skip, limit)), callback);
            return;
        }
        ApiClient.enqueue(service.secondCategories(query(where, order, skip, limit)), new ApiClient.Then<MaxResponse<SecondCategory>>(callback) {
            @Override
            public void onSuccess(final MaxResponse<SecondCategory> response) {
                // A null result becomes an empty list, which makes the products query use an empty
                // $in.
                final List<SecondCategory> categories = response.getResults() == null
                        ? new ArrayList<SecondCategory>() : response.getResults();
                JsonArray ids = new JsonArray();
                for (SecondCategory category : categories) {
                    ids.add(category.getId());
                    // Every category starts with an empty product list, so one with no matches
                    // still has a list to read.
                    category.setProducts(new ArrayList<Product>());
                }
                JsonObject in = new JsonObject();
                in.add("$in", ids);
                JsonObject productWhere = new JsonObject();
                productWhere.add("categories", in);
                // One query fetches all the categories' products, newest online first and up to
                // 1000. For ids 7 and 9, where is {"categories":{"$in":[7,9]}}.
                ApiClient.enqueue(service.products(query(productWhere, "-onlineTime", 0, 1000)), new ApiClient.Then<MaxResponse<Product>>(callback) {
                    @Override
                    public void onSuccess(MaxResponse<Product> products) {
                        // Products arrive newest first, so each category keeps its first
                        // productCount matches. With productCount 4 and six matches, it keeps the
                        // newest four. A product listed under two fetched categories goes into
                        // both.
                        for (Product product : products.getResults()) {
                            for (SecondCategory category : categories) {
                                if (category.getProducts().size() < productCount && product.getCategories().contains(category.getId())) {
                                    category.getProducts().add(product);
                                }
                            }
                        }
                        // The category objects inside response were filled in place, so the caller
                        // gets the original response with products attached.
                        callback.onSuccess(response);
                    }
                });
            }
        });
    }

    /**
     * The products of a product type or second category.
     */
    public void getProducts(int categoryId, int skip, int limit, String order, ApiCallback<MaxResponse<Product>> callback) {
        // Matched against the categories field, which holds both a product's type id and its
        // second category id, so either kind of id works here.
        JsonObject where = new JsonObject();
        where.addProperty("categories", categoryId);
        ApiClient.enqueue(service.products(query(where, order, skip, limit)), callback);
    }

    /**
     * Products whose title holds term and which carry every tag (either may be null or empty),
     * newest first.
     */
    public void searchProducts(String term, List<String> tags, int skip, int limit, ApiCallback<MaxResponse<Product>> callback) {
        JsonObject where = new JsonObject();
        // A null or empty term adds no title filter. The term is sent as a $regex pattern, so
        // "a.c" also matches "abc".
        if (term != null && term.length() > 0) {
            JsonObject regex = new JsonObject();
            regex.addProperty("$regex", term);
            where.add("title", regex);
        }
        // $all requires every listed name: ["red","new"] gives {"tag":{"$all":["red","new"]}}.
        if (tags != null && !tags.isEmpty()) {
            JsonObject all = new JsonObject();
            all.add("$all", new Gson().toJsonTree(tags));
            where.add("tag", all);
        }
        // With neither filter, where is sent as {} and the newest products are returned.
        ApiClient.enqueue(service.products(query(where, "-onlineTime", skip, limit)), callback);
    }

    public void getProduct(String id, ApiCallback<Product> callback) {
        ApiClient.enqueue(service.product(id), callback);
    }

    /**
     * The banners of a product type's category tab.
     */
    public void getSecondCategoryBanners(String categoryId, ApiCallback<List<NewBanner>> callback) {
        JsonObject where = new JsonObject();
        where.addProperty("place", PLACE_TYPE);
        where.addProperty("typeId", categoryId);
        // At most 100 banners, ordered by seq; results unwraps them to a bare list.
        ApiClient.enqueue(service.banners(query(where, "seq", 0, 100)), results(callback));
    }

    /**
     * The home page's banners: PLACE_HOME_TOP or PLACE_HOME_MIDDLE.
     */
    public void getBanners(int place, ApiCallback<List<NewBanner>> callback) {
        JsonObject where = new JsonObject();
        where.addProperty("place", place);
        ApiClient.enqueue(service.banners(query(where, "seq", 0, 100)), results(callback));
    }

    public void getQuicks(ApiCallback<List<Quick>> callback) {
        ApiClient.enqueue(service.quicks(query(null, "seq", 0, 100)), results(callback));
    }

    public void getProductTags(int skip, int limit, ApiCallback<MaxResponse<ProductTag>> callback) {
        // No where and no order parameter are sent, so only skip and limit shape the request.
        ApiClient.enqueue(service.productTags(query(null, null, skip, limit)), callback);
    }

    /**
     * A product's reviews, newest first.
     */
    public void getComments(String productId, int skip, int limit, ApiCallback<MaxResponse<Comment>> callback) {
        JsonObject where = new JsonObject();
        where.addProperty("productId", productId);
        ApiClient.enqueue(service.comments(query(where, "-createdAt", skip, limit)), callback);
    }

    /**
     * The vouchers that apply to a product, each marked when the signed-in user has claimed it.
     */
    public void getVouchers(final String productId, final ApiCallback<List<Voucher>> callback) {
        // Up to 100 vouchers are fetched with no filter; which ones apply to the product is
        // decided here on the device.
        ApiClient.enqueue(service.vouchers(query(null, null, 0, 100)), new ApiClient.Then<MaxResponse<Voucher>>(callback) {
            @Override
            public void onSuccess(MaxResponse<Voucher> response) {
                final List<Voucher> vouchers = new ArrayList<>();
                JsonArray ids = new JsonArray();
                for (Voucher voucher : response.getResults()) {
                    // A voucher is kept when its useType is 1, whatever the product, or when its
                    // productIds list names this product.
                    if (voucher.getUseType() == 1 || (voucher.getProductIds() != null && voucher.getProductIds().contains(productId))) {
                        vouchers.add(voucher);
                        ids.add(voucher.getObjectId());
                    }
                }
                JsonObject in = new JsonObject();
                in.add("$in", ids);
                JsonObject where = new JsonObject();
                where.add("voucherId", in);
                // Only the signed-in user's own MemberVoucher objects are visible.
                ApiClient.enqueue(service.memberVouchers(query(where, null, 0, 1000)), new ApiClient.Then<MaxResponse<JsonObject>>(callback) {
                    @Override
                    public void onSuccess(MaxResponse<JsonObject> claims) {
                        // Every claim whose voucherId equals a kept voucher's objectId marks that
                        // voucher. A second claim for the same voucher just sets true again.
                        for (JsonObject claim : claims.getResults()) {
                            for (Voucher voucher : vouchers) {
                                if (voucher.getObjectId().equals(claim.get("voucherId").getAsString())) {
                                    voucher.setGet(true);
                                }
                            }
                        }
                        // The caller gets only the filtered vouchers, not the full response.
                        callback.onSuccess(vouchers);
                    }
                });
            }
        });
    }

    /**
     * Claims a voucher for the signed-in user: stores it as the user's usable (status 2)
     * MemberVoucher.
     */
    public void receiveVoucher(String voucherObjectId, final ApiCallback<ResponseBody> callback) {
        // The voucher is read as raw JSON so that its fields can be copied into the claim
        // unchanged.
        ApiClient.enqueue(service.voucher(voucherObjectId), new ApiClient.Then<JsonObject>(callback) {
            @Override
            public void onSuccess(JsonObject voucher) {
                JsonObject claim = new JsonObject();
                // A field missing from the voucher is added as a JSON null, because get returns
                // null for it.
                claim.add("voucherId", voucher.get("objectId"));
                claim.add("voucherName", voucher.get("name"));
                claim.add("voucherFaceValue", voucher.get("faceValue"));
                claim.add("voucherUseType", voucher.get("useType"));
                claim.add("voucherEffectiveTimes", voucher.get("effectiveTimes"));
                claim.addProperty("status", 2);
                claim.addProperty("userId", ApiClient.getUserId());
                // The callback receives the raw body of the POST.
                ApiClient.enqueue(service.addMemberVoucher(claim), callback);
            }
        });
    }

    /**
     * Builds the REST query: where as JSON text, an optional order where a leading minus sorts
     * descending, skip and limit as strings, and count=1 on every request. For example,
     * query({"typeId":5}, "seq", 0, 100) gives where={"typeId":5}, order=seq, skip=0, limit=100,
     * count=1.
     */
    private static Map<String, String> query(JsonObject where, String order, int skip, int limit) {
        Map<String, String> query = new HashMap<>();
        if (where != null) {
            query.put("where", where.toString());
        }
        if (order != null) {
            query.put("order", order);
        }
        query.put("skip", String.valueOf(skip));
        query.put("limit", String.valueOf(limit));
        query.put("count", "1");
        return query;
    }

    /**
     * Adapts a list callback to a MaxResponse call by passing it only getResults. Then is given
     * the same callback.
     */
    private static <T> ApiClient.Result<MaxResponse<T>> results(final ApiCallback<List<T>> callback) {
        return new ApiClient.Then<MaxResponse<T>>(callback) {
            @Override
            public void onSuccess(MaxResponse<T> response) {
                callback.onSuccess(response.getResults());
            }
        };
    }

    /**
     * Retrofit turns each annotated path into a request against ApiClient's base URL, and QueryMap
     * sends the map built by query as URL parameters.
     */
    interface Service {
        @GET("classes/ProductType")
        Call<MaxResponse<ProductType>> productTypes(@QueryMap Map<String, String> query);

        @GET("classes/SecondCategory")
        Call<MaxResponse<SecondCategory>> secondCategories(@QueryMap Map<String, String> query);

        @GET("classes/Product")
        Call<MaxResponse<Product>> products(@QueryMap Map<String, String> query);

        @GET("classes/Product/{id}")
        Call<Product> product(@Path("id") String id);

        @GET("classes/NewBanner")
        Call<MaxResponse<NewBanner>> banners(@QueryMap Map<String, String> query);

        @GET("classes/Quick")
        Call<MaxResponse<Quick>> quicks(@QueryMap Map<String, String> query);

        @GET("classes/ProductTag")
        Call<MaxResponse<ProductTag>> productTags(@QueryMap Map<String, String> query);

        @GET("classes/Comment")
        Call<MaxResponse<Comment>> comments(@QueryMap Map<String, String> query);

        @GET("classes/Voucher")
        Call<MaxResponse<Voucher>> vouchers(@QueryMap Map<String, String> query);

        @GET("classes/Voucher/{id}")
        Call<JsonObject> voucher(@Path("id") String id);

        @GET("classes/MemberVoucher")
        Call<MaxResponse<JsonObject>> memberVouchers(@QueryMap Map<String, String> query);

        @POST("classes/MemberVoucher")
        Call<ResponseBody> addMemberVoucher(@Body JsonObject claim);
    }
}
