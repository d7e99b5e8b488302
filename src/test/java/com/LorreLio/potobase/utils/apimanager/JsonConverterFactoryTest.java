/*
 * Asks JsonConverterFactory for a Retrofit response converter targeting JSONObject and feeds it
 * raw bodies. It checks that an object body parses with its nested data, and that malformed text
 * or a top-level array yields null.
 */
package com.LorreLio.potobase.utils.apimanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.Converter;

/** Every server reply goes through this converter: a JSON object body, or null when it is not one. */
@RunWith(RobolectricTestRunner.class)
public class JsonConverterFactoryTest {

    @SuppressWarnings("unchecked")
    private static Object convert(String body) throws Exception {
        // The converter is requested with an empty annotation array and a null Retrofit instance.
        Converter<ResponseBody, ?> converter =
                JsonConverterFactory.create().responseBodyConverter(JSONObject.class, new java.lang.annotation.Annotation[0], null);
        return converter.convert(ResponseBody.create(MediaType.parse("application/json"), body));
    }

    @Test
    public void replyBodyBecomesJsonObjectOrNull() throws Exception {
        JSONObject reply = (JSONObject) convert("{\"code\":1,\"data\":{\"top\":[]}}");
        assertEquals(1, reply.getInt("code"));
        assertEquals(0, reply.getJSONObject("data").getJSONArray("top").length());
        assertNull(convert("not json"));
        // A well-formed JSON array still yields null, because only an object body is accepted.
        assertNull(convert("[1,2]"));
    }
}
