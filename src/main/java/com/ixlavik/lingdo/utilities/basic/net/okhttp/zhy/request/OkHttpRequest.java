package com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.request;

import java.util.Map;

import okhttp3.Request;

/**
 * A request's URL, tag, params, headers and id; subclasses make the okhttp Request.
 */
public abstract class OkHttpRequest {
    protected final String url;
    protected final Object tag;
    protected final Map<String, String> params;
    protected final Map<String, String> headers;
    protected final int id;

    protected OkHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.id = id;
    }

    protected abstract Request buildRequest();

    /** A builder with the URL, the tag and the headers that have a value. */
    protected Request.Builder builder(String url) {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        return builder;
    }
}
