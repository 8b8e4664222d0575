/*
 * Runs an OkHttpRequest asynchronously on a shared okhttp client with 10-second connect and read
 * timeouts. A response is parsed on okhttp's worker thread, and the outcome is then posted to the
 * main looper. Control goes from execute through buildRequest to enqueue, and from there to
 * onResponse, onErrorOld or onError on the callback.
 */
package com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.request;

import android.os.Handler;
import android.os.Looper;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Runs a request on okhttp's threads and hands its outcome to the callback on the main thread.
 */
public class RequestCall {
    /**
     * Static, so every call shares one connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final OkHttpRequest request;

    public RequestCall(OkHttpRequest request) {
        this.request = request;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void execute(final Callback callback) {
        final int id = request.id;
        client.newCall(request.buildRequest()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // I/O failures such as a refused connection or a timeout arrive here, with
                        // no HTTP status.
                        callback.onError(call, e, id);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                final int status = response.code();
                Object parsed = null;
                Exception error = null;
                try {
                    if (response.isSuccessful()) {
                        // Parsing runs here, off the main thread, so the callback can read the
                        // body without blocking the UI.
                        parsed = callback.parseNetworkResponse(response, id);
                    } else {
                        // A non-2xx status becomes an error that carries the status: a 404 reaches
                        // onErrorOld with status 404 and the message "HTTP 404".
                        error = new IOException("HTTP " + status);
                    }
                } catch (Exception e) {
                    error = e;
                } finally {
                    // Closing in finally releases the connection whether parsing succeeded or
                    // threw.
                    response.close();
                }
                final Object result = parsed;
                final Exception failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callback.onResponse(result, id);
                        } else {
                            callback.onErrorOld(call, failure, id, status);
                        }
                    }
                });
            }
        });
    }
}
