package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the hotfix report server that com.telrino.hotfix.util.PluginVersions.report
 * posts to, at url() + "report". It listens on 127.0.0.1 (a free port), keeps the apps registered with it (app id and
 * app key) and records each report (form fields pkg, appid, net, channel). A report of a
 * registered app id is answered with the app record it makes of it, {"appId","appKey","channel"};
 * any other with 404.
 */
public final class HotfixReportServer extends LoopbackServer {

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

    public HotfixReportServer() throws IOException {
        server.createContext("/report", this::handle);
    }

    /** Registers an app with the server, as its developer would. */
    public synchronized void addApp(String appId, String appKey) {
        appKeys.put(appId, appKey);
    }

    public synchronized List<Report> getReports() {
        return new ArrayList<>(reports);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Report report = new Report(parse(readBody(exchange)));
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
        respond(exchange, status, answer.getBytes("UTF-8"));
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
