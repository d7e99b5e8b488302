/*
 * Retrofit endpoint that returns the home list as an Rx Observable of JSON, filtered by a version
 * query.
 */
package com.LorreLio.potobase.home.model;

import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface HomeApi {
    @GET("getHomeList")
    Observable<JSONObject> fetchHomeList(@Query("version") int version);
}
