package com.zalrivio.lib.core;

import android.os.Handler;
import android.os.Looper;

import com.zalrivio.common.json.JsonParser;
import com.zalrivio.lib.config.ServerConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests to the pay server (ServerConfig.baseUrl + path), on a background thread or on the
 * caller's. The params are sent as a form (POST) or a query (GET), each value as given: callers
 * encode their own. The reply is JSON; its raw text is kept as SdkConfig "response_string". A
 * reply whose "code" is not 0 fails with that code and "msg"; otherwise it is parsed into bean (or
 * handed on as text when bean is null). The callback runs on the main thread.
 */
public final class HttpClient2 {
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	public static ExecutorService getExecutor() {
		return executor;
	}

	public static void request(final String method, final String path, final Map<String, ?> params,
			final int flags, final Class<?> bean, final RequestCallback2 callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Object result = request(method, path, params, flags, bean);
				if (result instanceof RequestError) {
					deliver(callback, null, (RequestError) result);
				} else {
					deliver(callback, result, null);
				}
			}
		});
	}

	/** The same request on the calling thread: the result, or a RequestError. */
	public static Object request(String method, String path, Map<String, ?> params, int flags, Class<?> bean) {
		try {
			String text = send(method, path, params);
			SdkConfig.getInstance().put("response_string", text);
			JSONObject reply = new JSONObject(text);
			int code = reply.optInt("code", 0);
			if (code != 0) {
				return new RequestError(code, reply.optString("msg"));
			}
			return bean == null ? text : new JsonParser().fromJson(text, bean);
		} catch (Exception e) {
			return new RequestError(-1, e.toString());
		}
	}

	private static void deliver(final RequestCallback2 callback, final Object result, final RequestError error) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (error != null) {
					callback.onFail(error);
				} else {
					callback.onSuccess(result);
				}
			}
		});
	}

	private static String send(String method, String path, Map<String, ?> params) throws Exception {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, ?> entry : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
			}
		}
		boolean post = "POST".equalsIgnoreCase(method);
		String url = ServerConfig.baseUrl + path + (post || form.length() == 0 ? "" : "?" + form);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(8000);
			connection.setReadTimeout(15000);
			connection.setRequestMethod(post ? "POST" : "GET");
			if (post) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			}
			int status = connection.getResponseCode();
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while (in != null && (n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			if (status != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + status);
			}
			return bytes.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
