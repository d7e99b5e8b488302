/*
 * Reads the whole response body as a string, parses it as one JSON object and returns it through
 * an unchecked cast to T; a top-level JSON array also fails parsing and yields null.
 */
package com.LorreLio.potobase.utils.apimanager;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

final class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    JsonResponseBodyConverter(){}

    @Override
    public T convert(ResponseBody value) throws IOException {
        JSONObject jObject = null;
        try {
            jObject = new JSONObject(value.string());
        } catch (JSONException e) {
            // invalid JSON yields null
        }
        return (T)jObject;
    }
}
