package com.LorreLio.potobase.utils.download;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface DownloadService {
    /**
     * fileName fills the whole relative path after the base URL; its slashes are kept as path separators.
     */
    @GET("{fileName}")
    Observable<Response<ResponseBody>> getFile(@Path(value = "fileName", encoded = true) String fileName);
}
