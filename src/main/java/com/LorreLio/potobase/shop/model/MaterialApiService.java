/*
 * Declares the store's HTTP endpoints as Retrofit GET calls, with every argument sent as a query
 * parameter and each result delivered through an RxJava Observable. Paged calls decode into the
 * nested entity types, which pair one page of items with lastPage; the untyped calls hand back a
 * JSONObject that callers must read themselves.
 */
package com.LorreLio.potobase.shop.model;

import com.LorreLio.potobase.utils.apimanager.HttpResponse;

import java.util.List;

import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit endpoint definitions for the store. Each call returns an Observable wrapping either a typed
 * HttpResponse or a raw JSONObject.
 */
public interface MaterialApiService {
    @GET("store/getResourceList")
    Observable<HttpResponse<ResourceItemListEntity>> getResourceItemList(@Query("type") String type,
                                                                  @Query("page") int page,
                                                                  @Query("pageSize") int pageSize, @Query("version") int version);

    @GET("store/getResourceDetail")
    Observable<HttpResponse<ResourceItem>> getResourceItem(@Query("rid") int rid, @Query("version") int version);

    @GET("getPayitemList")
    Observable<HttpResponse<PayItemListEntity>> getPayItemList(@Query("page") int page,
                                                        @Query("pageSize") int pageSize,
                                                        @Query("version") int version);

    @GET("getPayitemInfo")
    Observable<HttpResponse<PayItem>> getPayItem(@Query("pid") int pid, @Query("version") int version);

    /**
     * The argument order here differs from getPayItemList, but Retrofit matches by query name, so
     * only the annotation strings decide what the server receives.
     */
    @GET("getPreAll")
    Observable<JSONObject> getPreAll(@Query("pageSize") int pageSize, @Query("version") int version, @Query("page") int page);

    @GET("store/index")
    Observable<JSONObject> getStoreIndex(@Query("version") int version);


    /**
     * Both overloads request the same postcardUsed path; this one sends a single int under id, the
     * other a String under ids.
     */
    @GET("postcardUsed")
    Observable<JSONObject> getResourceAnalysis(@Query("type") int type, @Query("id") int id);

    @GET("postcardUsed")
    Observable<JSONObject> getResourceAnalysis(@Query("type") int type, @Query("ids") String ids);

    /**
     * Response shape for one page of resources; lastPage is what the caller compares its page
     * number against to stop paging.
     */
    static class ResourceItemListEntity{
        public List<ResourceItem> list;
        public int lastPage;
    }

    static class PayItemListEntity{
        public List<PayItem> list;
        public int lastPage;
    }
}
