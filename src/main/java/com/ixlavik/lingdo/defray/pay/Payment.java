/*
 * Creates an order by POSTing a form to the payment server's create endpoint on a new thread. The
 * JSON reply becomes a Payment, or a ServerError when the code is not 0, parsing fails or the
 * request fails. A Handler on the main looper delivers exactly one of onSuccess or onFail on the
 * UI thread, whatever thread create was called from. post() URL-encodes the form as UTF-8 and
 * reads the whole reply as UTF-8.
 */
package com.ixlavik.lingdo.defray.pay;

import android.os.Handler;
import android.os.Looper;

import com.ixlavik.lingdo.lib.config.IdsLingdoConfig;
import com.ixlavik.lingdo.lib.internal.RequestCallback;
import com.ixlavik.lingdo.lib.internal.ServerError;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A Lingdo order: created on the Lingdo payment server (IDSLINGDO_PAYMENT_URL + payment/create)
 * before the pay SDK takes the money; the callback hears the Payment, or the error, on the UI
 * thread.
 */
public class Payment {
    /**
     * The order id from the reply's "id"; its presence is required for success.
     */
    public String id;
    /**
     * The reply's "game_id", or "" when the reply has none.
     */
    public String game_id;

    public static void create(int type, Float price, String name, int methodId, HashMap<String, String> params,
            final RequestCallback callback) {
        // The caller's map is copied, and these four fixed fields overwrite any keys of the same
        // name.
        final HashMap<String, String> form = new HashMap<String, String>(params);
        form.put("type", String.valueOf(type));
        // A null price is sent as "null".
        form.put("price", String.valueOf(price));
        form.put("name", name);
        form.put("paymethod", String.valueOf(methodId));
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Payment payment = null;
                ServerError error;
                try {
                    // A reply that is not JSON throws, and the catch turns it into code -1.
                    JSONObject reply = new JSONObject(post(IdsLingdoConfig.IDSLINGDO_PAYMENT_URL + "payment/create", form));
                    // A missing code reads as -1, so such a reply fails.
                    error = new ServerError(reply.optInt("code", -1), reply.optString("msg"));
                    if (error.code == 0) {
                        payment = new Payment();
                        // getString throws when "id" is missing, so even a code 0 reply then fails
                        // with code -1.
                        payment.id = reply.getString("id");
                        payment.game_id = reply.optString("game_id");
                    }
                } catch (Exception e) {
                    // Network and parse failures both become code -1 with the exception's text.
                    error = new ServerError(-1, e.toString());
                }
                final Payment created = payment;
                final ServerError failed = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // payment is non-null only on full success, so this check alone picks the
                        // callback.
                        if (created != null) {
                            callback.onSuccess(created);
                        } else {
                            callback.onFail(failed);
                        }
                    }
                });
            }
        }).start();
    }

    private static String post(String url, Map<String, String> form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            // "&" goes only between fields, so {"a b": "1", "c": "2"} gives "a+b=1&c=2" in the
            // HashMap's unspecified order.
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Enabling output makes HttpURLConnection send a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            // For an HTTP error status, getInputStream throws, so the error body is never read and
            // the order fails with code -1.
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1;) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            // The connection is disconnected even when writing or reading throws.
            connection.disconnect();
        }
    }
}
