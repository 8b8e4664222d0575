/*
 * Stand-in for the Lingdo payment server (com.ixlavik defray.pay.Payment), a billing service that
 * can't be had. On 127.0.0.1 and a free port, POST payment/create (a form: type, price, name,
 * paymethod and the order's params, game_id among them) records the order and answers
 * {code: 0, id, game_id}; a form without price answers {code: 1, msg}. It takes no money: the
 * pay SDK (stubs.PayServer) does that. The app's IdsLingdoConfig.IDSLINGDO_PAYMENT_URL is
 * pointed at url().
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LingdoPaymentServer extends LoopbackServer {
    private final List<Map<String, String>> orders = new ArrayList<Map<String, String>>();

    public LingdoPaymentServer() throws IOException {
        server.createContext("/payment/create", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = parse(readBody(exchange));
                String reply;
                synchronized (LingdoPaymentServer.this) {
                    if (form.get("price") == null) {
                        reply = "{\"code\":1,\"msg\":\"price missing\"}";
                    } else {
                        orders.add(form);
                        JSONObject order = new JSONObject();
                        try {
                            order.put("code", 0).put("id", "L" + (1000 + orders.size()))
                                    .put("game_id", form.containsKey("game_id") ? form.get("game_id") : "");
                        } catch (JSONException e) {
                            throw new IOException(e);
                        }
                        reply = order.toString();
                    }
                }
                respond(exchange, 200, reply.getBytes("UTF-8"));
            }
        });
    }

    /** The orders created so far, each the form it was sent, oldest first. */
    public synchronized List<Map<String, String>> orders() {
        return new ArrayList<Map<String, String>>(orders);
    }
}
