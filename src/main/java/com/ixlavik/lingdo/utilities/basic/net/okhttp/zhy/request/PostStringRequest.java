/*
 * Builds a POST request with the given text as its body under the given media type, plus the tag
 * and headers from the parent's builder.
 */
package com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.request;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/** A POST of the given text. */
public class PostStringRequest extends OkHttpRequest {
    private final String content;
    private final MediaType mediaType;

    public PostStringRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                             String content, MediaType mediaType, int id) {
        super(url, tag, params, headers, id);
        this.content = content;
        this.mediaType = mediaType;
    }

    @Override
    protected Request buildRequest() {
        // RequestBody.create encodes the text in the media type's charset, or in UTF-8 when the
        // media type names none.
        return builder(url).post(RequestBody.create(mediaType, content)).build();
    }
}
