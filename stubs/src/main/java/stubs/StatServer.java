/*
 * Stand-in for the stats server of com.calbedex (StatTracker, HttpHelper), which can't be had.
 * It serves, on 127.0.0.1 and a free port, what the SDK calls:
 *   POST s/ua_e               form field p = brand,model,simOperator,os,cpuAbi,networkType
 *   GET  stat/register        pid
 *   GET  stat/session_start   pid, int11 (the session id)
 *   GET  stat/session_end     pid, int11, onlinetime
 *   GET  stat/report          action_id
 *   GET  stat/error_log       action_id
 * and answers 200 with JSON {err_code, err_msg, result}: err_code 0; 1 when a field the call
 * needs is missing; 2 when session_end names a session that did not start here. Every call is recorded (method, path, parameters), and each answer is built
 * from what was sent and what the server holds. Other paths get 404. A test can hold the
 * session_end answers back (holdSessionEnds) to send them after others (releaseSessionEnds).
 * The app's DebugConfig.baseUrl is pointed at url().
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatServer extends LoopbackServer {

    /** One request as the server received it. */
    public static class Call {
        public final String method;
        /** without the leading "/", e.g. "stat/report" */
        public final String path;
        public final Map<String, String> params;

        Call(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }
    }

    private final List<Call> calls = new ArrayList<Call>();
    /** "brand,model" -> {resolution, os version}, the server's device table */
    private final Map<String, String[]> models = new HashMap<String, String[]>();
    /** registered pids */
    private final List<String> players = new ArrayList<String>();
    /** open sessions: int11 -> pid */
    private final Map<String, String> sessions = new HashMap<String, String>();
    /** reports held per action_id */
    private final Map<String, Integer> reports = new HashMap<String, Integer>();
    /** session_end answers held back by holdSessionEnds, until releaseSessionEnds */
    private List<Object[]> heldEnds;

    public StatServer() throws IOException {
        String[] paths = {"s/ua_e", "stat/register", "stat/session_start", "stat/session_end",
                "stat/report", "stat/error_log"};
        for (final String path : paths) {
            server.createContext("/" + path, new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(path, exchange);
                }
            });
        }
    }

    /** Adds a device model to the table that s/ua_e answers from. */
    public synchronized void putModel(String brand, String model, String resolution, String osVersion) {
        models.put(brand + "," + model, new String[] {resolution, osVersion});
    }

    /** From now on session_end is answered only when releaseSessionEnds is called. */
    public synchronized void holdSessionEnds() {
        heldEnds = new ArrayList<Object[]>();
    }

    /** Sends the held session_end answers. */
    public void releaseSessionEnds() throws IOException {
        List<Object[]> held;
        synchronized (this) {
            held = heldEnds;
            heldEnds = null;
        }
        for (Object[] end : held) {
            respond((HttpExchange) end[0], 200, (byte[]) end[1]);
        }
    }

    /** The calls received so far on path, oldest first. */
    public synchronized List<Call> calls(String path) {
        List<Call> list = new ArrayList<Call>();
        for (Call call : calls) {
            if (call.path.equals(path)) {
                list.add(call);
            }
        }
        return list;
    }

    private void serve(String path, HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String query = "POST".equals(method) ? readBody(exchange)
                : exchange.getRequestURI().getRawQuery();
        Map<String, String> params = parse(query);
        String[] answer;
        synchronized (this) {
            calls.add(new Call(method, path, params));
            answer = answer(path, params);
        }
        String json = "{\"err_code\":" + answer[0] + ",\"err_msg\":\"" + answer[1]
                + "\",\"result\":\"" + answer[2] + "\"}";
        synchronized (this) {
            if (heldEnds != null && path.equals("stat/session_end")) {
                heldEnds.add(new Object[] {exchange, json.getBytes("UTF-8")});
                return;
            }
        }
        respond(exchange, 200, json.getBytes("UTF-8"));
    }

    /** {err_code, err_msg, result} */
    private String[] answer(String path, Map<String, String> params) throws IOException {
        if (path.equals("s/ua_e")) {
            String p = params.get("p");
            String[] f = p == null ? new String[0] : p.split(",", -1);
            if (f.length != 6) {
                return new String[] {"1", "p: 6 fields expected", ""};
            }
            String[] known = models.get(f[0] + "," + f[1]);
            String resolution = known != null ? known[0] : "unknown";
            String osVersion = known != null ? known[1] : "unknown";
            String operators = f[2].length() > 0 ? f[2] : "unknown";
            String result = f[0] + "," + f[1] + "," + resolution + "," + f[3] + "," + osVersion + "," + operators;
            return new String[] {"0", "ok", URLEncoder.encode(result, "UTF-8")};
        }
        String[] needed = path.equals("stat/register") ? new String[] {"pid"}
                : path.equals("stat/session_start") ? new String[] {"pid", "int11"}
                : path.equals("stat/session_end") ? new String[] {"pid", "int11", "onlinetime"}
                : new String[] {"action_id"};
        for (String key : needed) {
            String value = params.get(key);
            if (value == null || value.length() == 0 || value.equals("null")) {
                return new String[] {"1", key + " missing", ""};
            }
        }
        if (path.equals("stat/register")) {
            if (!players.contains(params.get("pid"))) {
                players.add(params.get("pid"));
            }
            return new String[] {"0", "ok", String.valueOf(players.size())};
        }
        if (path.equals("stat/session_start")) {
            sessions.put(params.get("int11"), params.get("pid"));
            return new String[] {"0", "ok", params.get("int11")};
        }
        if (path.equals("stat/session_end")) {
            if (sessions.remove(params.get("int11")) == null) {
                return new String[] {"2", "no such session", ""};
            }
            return new String[] {"0", "ok", params.get("onlinetime")};
        }
        // stat/report and stat/error_log: the result is how many reports of that action it holds
        String key = path + ":" + params.get("action_id");
        Integer held = reports.get(key);
        reports.put(key, held == null ? 1 : held + 1);
        return new String[] {"0", "ok", String.valueOf(reports.get(key))};
    }
}
