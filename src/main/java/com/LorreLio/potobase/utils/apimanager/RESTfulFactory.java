/*
 * Builds the content server's Retrofit clients once and unwraps its reply envelope. getInstance
 * lazily creates the single factory. create and createJson hand out service proxies whose calls
 * can return RxJava Observables, and handleRequest turns an Observable of HttpResponse into one of
 * its data or an error.
 */
package com.LorreLio.potobase.utils.apimanager;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.AppContext;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.functions.Func1;

/**
 * Retrofit services of the content server, whose base URL is the string resource
 * content_server_url. create() parses replies with Gson, createJson() into org.json.JSONObject.
 */
public class RESTfulFactory {

    /**
     * Created on the first getInstance call. Because that method is synchronized, concurrent first
     * calls still build only one factory.
     */
    private static RESTfulFactory instance;

    private final Retrofit gsonRetrofit;
    private final Retrofit jsonRetrofit;

    private RESTfulFactory(String baseUrl) {
        // Both builders share the base URL and the RxJava call adapter; they differ only in the
        // converter.
        gsonRetrofit = new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        jsonRetrofit = new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(JsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static synchronized RESTfulFactory getInstance() {
        if (instance == null) {
            instance = new RESTfulFactory(AppContext.getString(R.string.content_server_url));
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        return gsonRetrofit.create(service);
    }

    public <T> T createJson(Class<T> service) {
        return jsonRetrofit.create(service);
    }

    /**
     * The reply's data, or an error carrying the server's message when its code is not 1.
     */
    public static <T> Observable<T> handleRequest(Observable<HttpResponse<T>> request) {
        // flatMap lets each reply become either one data item or an error, so a failed code
        // reaches subscribers through onError rather than as data.
        return request.flatMap(new Func1<HttpResponse<T>, Observable<T>>() {
            @Override
            public Observable<T> call(HttpResponse<T> response) {
                if (response.getCode() != 1) {
                    // For example, a reply with code 0 and msg "x" ends the stream with
                    // IllegalStateException("server code 0: x").
                    return Observable.error(new IllegalStateException("server code " + response.getCode() + ": " + response.getMsg()));
                }
                return Observable.just(response.getData());
            }
        });
    }
}
