/*
 * Builds a GET request by appending the params as query parameters to the URL, then adds the
 * shared tag and headers.
 */
package com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/** A GET with the params in the query. */
public class GetRequest extends OkHttpRequest {

    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        super(url, tag, params, headers, id);
    }

    @Override
    protected Request buildRequest() {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL; the params go after any
        // query the URL already has, each encoded by addQueryParameter.
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                query.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder(query.build().toString()).get().build();
    }
}
