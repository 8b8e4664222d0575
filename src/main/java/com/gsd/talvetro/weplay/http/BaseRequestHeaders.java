package com.gsd.talvetro.weplay.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.gsd.talvetro.weplay.env.EnvManager;
import com.gsd.talvetro.weplay.net.http.callback.ResponseCallback;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP client over OkHttp. Each request carries the headers of
 * {@link #buildHeaders(String, String)}, signed by {@link #signRequest(Map, String)} over the URL's
 * path; the reply's JSON object (or the failure) goes to the callback on the main thread. Requests
 * are tagged, so that {@link #cancel(Object)} drops those of a screen.
 */
public abstract class BaseRequestHeaders {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract void signRequest(Map<String, String> header, String relativeUrl);

    public abstract Map<String, String> buildHeaders(String absoluteURL, String method);

    /** A form POST. */
    public void request(Object tag, String url, Map<String, String> params, ResponseCallback callback) {
        post(tag, url, params, callback);
    }

    public void post(Object tag, String url, Map<String, String> params, ResponseCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    form.add(e.getKey(), e.getValue());
                }
            }
        }
        execute(tag, url, "POST", form.build(), callback);
    }

    /** A GET with the params as the query. */
    public void get(Object tag, String url, Map<String, String> params, ResponseCallback callback) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            fail(null, new IOException("bad url: " + url), callback);
            return;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    builder.addQueryParameter(e.getKey(), e.getValue());
                }
            }
        }
        execute(tag, builder.build().toString(), "GET", null, callback);
    }

    /** Uploads a file (multipart part "file") to the app server; the reply holds its fileUrl. */
    public void upload(Object tag, String filePath, ResponseCallback callback) {
        File file = new File(filePath);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        execute(tag, EnvManager.getInstance().getBaseUrl() + "/v1/upload/image", "POST", body, callback);
    }

    public void uploadImage(Object tag, String filePath, ResponseCallback callback) {
        upload(tag, filePath, callback);
    }

    public void cancel(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private void execute(Object tag, String url, String method, RequestBody body, final ResponseCallback callback) {
        Map<String, String> headers = buildHeaders(url, method);
        signRequest(headers, Uri.parse(url).getPath());
        Request.Builder builder = new Request.Builder().url(url).method(method, body).tag(tag == null ? "" : tag);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(call, e, callback);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final JSONObject json = new JSONObject(response.body().string());
                    if (callback != null) {
                        mainHandler.post(() -> {
                            if (!call.isCanceled()) {
                                callback.onResponse(json, 0);
                            }
                        });
                    }
                } catch (Exception e) {
                    fail(call, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void fail(final Call call, final Exception e, final ResponseCallback callback) {
        if (callback != null) {
            mainHandler.post(() -> {
                if (call == null || !call.isCanceled()) {
                    callback.onFailure(call, e, 0);
                }
            });
        }
    }
}
