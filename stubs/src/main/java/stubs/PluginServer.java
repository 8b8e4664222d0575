// Stands in for the plugin server of com.zennenex.plugin (api.PluginApi, util.PluginInstaller),
// which can't be had: a loopback HTTP server that serves the plugin records and plugin files it
// holds and records the player reports it gets. Point PluginApi.serverUrl at url().
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PluginServer extends LoopbackServer {
  private final List<Map<String, Object>> appPlugins = new ArrayList<>();
  private final Map<Integer, Map<String, Object>> plugins = new LinkedHashMap<>();
  private final Map<String, byte[]> files = new HashMap<>();
  /** The player reports received, each as its query parameters. */
  public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());

  public PluginServer() throws IOException {
    server.createContext("/", new HttpHandler() {
      @Override
      public void handle(HttpExchange exchange) throws IOException {
        serve(exchange);
      }
    });
  }

  /** Assigns plugin {@code pluginId} to app {@code appId} under {@code tag}. */
  public synchronized void addAppPlugin(int id, int appId, int pluginId, int tag) {
    Map<String, Object> record = new LinkedHashMap<>();
    record.put("id", id);
    record.put("app_id", appId);
    record.put("plugin_id", pluginId);
    record.put("tag", tag);
    appPlugins.add(record);
  }

  /** A plugin; an empty url means its entry is in the app itself. */
  public synchronized void addPlugin(int id, String pkg, String title, String url, int version,
      int orientation, String entry) {
    Map<String, Object> record = new LinkedHashMap<>();
    record.put("id", id);
    record.put("pkg", pkg);
    record.put("title", title);
    record.put("url", url);
    record.put("version", version);
    record.put("orientation", orientation);
    record.put("entry", entry);
    plugins.put(id, record);
  }

  /** Holds a plugin file and gives its URL. */
  public synchronized String addFile(String name, byte[] data) {
    files.put(name, data);
    return url() + "files/" + name;
  }

  private synchronized void serve(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
    byte[] body = null;
    if (path.equals("/app_plugins")) {
      JSONArray array = new JSONArray();
      for (Map<String, Object> record : appPlugins) {
        if (String.valueOf(record.get("app_id")).equals(query.get("app_id"))
            && String.valueOf(record.get("tag")).equals(query.get("tag"))) {
          array.put(new JSONObject(record));
        }
      }
      body = array.toString().getBytes("UTF-8");
    } else if (path.equals("/plugins") && query.containsKey("ids")) {
      JSONArray array = new JSONArray();
      for (String id : query.get("ids").split(",")) {
        Map<String, Object> record = id.isEmpty() ? null : plugins.get(Integer.valueOf(id));
        if (record != null) {
          array.put(new JSONObject(record));
        }
      }
      body = array.toString().getBytes("UTF-8");
    } else if (path.equals("/report_player") && query.containsKey("player_id")) {
      reports.add(query);
      body = "{}".getBytes("UTF-8");
    } else if (path.startsWith("/files/")) {
      body = files.get(path.substring("/files/".length()));
    }
    respond(exchange, 200, body);
  }
}
