/*
 * Declares one Retrofit GET endpoint that returns a page of postcards as an RxJava Observable
 * wrapping HttpResponse, with the page, page size and app version sent as query parameters.
 */
package com.LorreLio.potobase.postcard2.data;

import com.LorreLio.potobase.postcard2.model.PostCardInfoListEntity;
import com.LorreLio.potobase.utils.apimanager.HttpResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * <p>postcard apis</p>
 */

public interface PostcardApi {

    @GET("getPostcardList")
    Observable<HttpResponse<PostCardInfoListEntity>> fetchPostcards(@Query("page") int page, @Query("pageSize") int pageSize, @Query("version") int version);
}
