package com.telrino.hotfix.util;

import android.content.Context;

import com.telrino.hotfix.model.AppInfo;
import com.telrino.hotfix.storage.DaoManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 上报应用信息（包名、appid、网络类型、渠道）
 */
public final class PluginVersions {
    /**
     * The report server's address; the host app sets it before the first report.
     */
    public static String reportUrl;

    /**
     * POSTs the report (form fields pkg, appid, net, channel). The server answers with the app
     * record it holds for this report, {"appId", "appKey", "channel"}, which is stored for the
     * package and used for the later reports. An error answer throws and stores nothing.
     */
    public static void report(Context context, String pkg, String appId, String netType, String channel)
            throws Exception {
        String body = "pkg=" + URLEncoder.encode(pkg, "UTF-8")
                + "&appid=" + URLEncoder.encode(appId, "UTF-8")
                + "&net=" + URLEncoder.encode(netType, "UTF-8")
                + "&channel=" + URLEncoder.encode(channel, "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(reportUrl).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            JSONObject answer = new JSONObject(read(connection.getInputStream()));
            DebugLog.log("hotfix", "report->" + answer);
            DaoManager.getInstance(context).getAppDao().save(new AppInfo(answer.getString("appId"),
                    answer.getString("appKey"), pkg, answer.getString("channel")));
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
