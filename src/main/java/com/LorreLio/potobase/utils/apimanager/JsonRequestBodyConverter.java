/*
 * Turns any value into a request body holding value.toString() with a UTF-8 JSON media type, so a
 * JSONObject argument is sent as its serialized text.
 */
package com.LorreLio.potobase.utils.apimanager;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

final class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    JsonRequestBodyConverter(){}

    @Override
    public RequestBody convert(T value) throws IOException {
        return RequestBody.create(MEDIA_TYPE, value.toString());
    }
}
