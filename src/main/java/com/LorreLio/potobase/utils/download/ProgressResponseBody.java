/*
 * Wraps a response body so that reading it posts DownloadProgress events on RxBus, named by the
 * MD5 of the request URL, which DownloadManager matches against its own key. Type and length come
 * from the original body, and every read call posts an event, including the final one that returns
 * -1.
 */
package com.LorreLio.potobase.utils.download;

import com.LorreLio.potobase.utils.Md5Utils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

class ProgressResponseBody extends ResponseBody {
    private Response response;
    private String fileName;

    ProgressResponseBody(Response response) {
        this.response = response;
        this.fileName = Md5Utils.md5(response.request().url().toString());
    }

    @Override
    public MediaType contentType() {
        return response.body().contentType();
    }

    @Override
    public long contentLength() {
        return response.body().contentLength();
    }

    @Override
    public BufferedSource source() {
        return Okio.buffer(new ForwardingSource(response.body().source()) {
            long totalRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                // A -1 at end of stream adds nothing. With a length of 1000, the event after 950
                // bytes reports 900; an unknown length of -1 caps progress at 0.
                totalRead += read == -1 ? 0 : read;

                // reported progress is capped at 90% of the content length
                long progress = Math.min(totalRead, (long) (contentLength() * 0.90));

                RxBus.getInstance().post(new DownloadProgress(fileName, contentLength(), progress));
                return read;
            }
        });
    }
}
