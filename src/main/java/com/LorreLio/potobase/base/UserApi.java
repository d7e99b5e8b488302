package com.LorreLio.potobase.base;

import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Api from RESTful server
 */
public interface UserApi {
    /*
    * type 1 for running 2 for exit and push_token for fcm
    * */
    @GET("user/statistic")
    Observable<JSONObject> reportStatistic(@Query("type") int type,
                                    @Query("push_token") String token);

    /**
     * Fetches a push message by its ID; type is sent as the query parameter "type".
     */
    @GET("user/getPush")
    Observable<JSONObject> getPushMessage(@Query("type") int type, @Query("messageid")String messageId);
}
