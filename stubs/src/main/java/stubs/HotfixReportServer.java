package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the hotfix report server that com.telrino.hotfix.util.PluginVersions.report
 * posts to. It listens on 127.0.0.1 (a free port), keeps the apps registered with it (app id and
 * app key) and records each report (form fields pkg, appid, net, channel). A report of a
 * registered app id is answered with the app record it makes of it, {"appId","appKey","channel"};
 * any other with 404.
 */
public final class HotfixReportServer {

    /** One recorded report. */
    public static final class Report {
        public final String pkg;
        public final String appId;
        public final String net;
        public final String channel;

        Report(Map<String, String> form) {
            pkg = form.get("pkg");
            appId = form.get("appid");
            net = form.get("net");
            channel = form.get("channel");
        }
    }

    private final Map<String, String> appKeys = new HashMap<>();
    private final List<Report> reports = new ArrayList<>();
    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The URL the client posts its reports to. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/report";
    }

    /** Registers an app with the server, as its developer would. */
    public synchronized void addApp(String appId, String appKey) {
        appKeys.put(appId, appKey);
    }

    public synchronized List<Report> getReports() {
        return new ArrayList<>(reports);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Report report = new Report(parseForm(readAll(exchange.getRequestBody())));
        String appKey;
        synchronized (this) {
            reports.add(report);
            appKey = appKeys.get(report.appId);
        }
        int status = 404;
        String answer = "{\"error\":\"unknown appid\"}";
        if (appKey != null) {
            status = 200;
            answer = "{\"appId\":" + quote(report.appId) + ",\"appKey\":" + quote(appKey)
                    + ",\"channel\":" + quote(report.channel) + "}";
        }
        byte[] bytes = answer.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
