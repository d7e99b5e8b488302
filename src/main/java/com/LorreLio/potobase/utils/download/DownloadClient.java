/*
 * Caches one Retrofit client per base URL and exposes DownloadService calls as RxJava Observables.
 * Each client's OkHttp stack has a 15-second connect timeout and an interceptor that wraps every
 * response body in ProgressResponseBody, so reading a downloaded body posts progress events on
 * RxBus. DownloadManager looks up a client by the URL's directory and calls fetchFile with the
 * remaining file name.
 */
package com.LorreLio.potobase.utils.download;

import java.io.IOException;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;

public class DownloadClient {

    private Retrofit retrofit;

    private DownloadService service;

    private volatile static DownloadClient instance;

    private static Hashtable<String, DownloadClient> instances = new Hashtable<>();

    /**
     * The second lookup inside the lock stops two threads that both missed from each building a
     * client for the same base; the Hashtable synchronizes each get and put itself.
     */
    public static DownloadClient getInstance(String base) {

        DownloadClient client = instances.get(base);

        if (client == null) {
            synchronized (DownloadClient.class) {
                client = instances.get(base);
                if (client == null) {
                    client = new DownloadClient(base);
                    instances.put(base, client);
                }
            }
        }

        return client;
    }

    public Observable<Response<ResponseBody>> fetchFile(String filePath) {
        return service.getFile(filePath);
    }

    private DownloadClient(String base) {
        retrofit = new Retrofit.Builder().client(buildClient()).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).baseUrl(base).build();
        service = retrofit.create(DownloadService.class);
    }

    private OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15, TimeUnit.SECONDS);
        builder.interceptors().add(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                okhttp3.Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse)).build();
            }
        });
        return builder.build();
    }
}
