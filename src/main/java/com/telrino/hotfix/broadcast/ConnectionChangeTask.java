/*
 * Reports this app's package, app id, network type and channel through PluginVersions whenever the
 * device is connected. A stored AppInfo for the package, read through DaoManager, supplies the app
 * id and channel. Without one, the id comes from the broadcast intent or the manifest meta-data,
 * and the channel comes from ChannelUtil. Nothing is reported when the id is not positive or the
 * channel is null or empty. Every exception ends the run quietly, apart from a stack trace in
 * debug mode.
 */
package com.telrino.hotfix.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.telrino.hotfix.model.AppInfo;
import com.telrino.hotfix.storage.DaoManager;
import com.telrino.hotfix.util.DebugLog;
import com.telrino.hotfix.util.NetworkUtil;
import com.telrino.hotfix.util.PluginVersions;
import com.telrino.hotfix.util.channel.ChannelUtil;

final class ConnectionChangeTask implements Runnable {
    final ConnectionChange receiver;
    final Context context;
    final Intent intent;

    ConnectionChangeTask(
            ConnectionChange outer, Context context, Intent intent) {
        this.receiver = outer;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        try {
            boolean isInternetPresent;
            // When offline, nothing is read or reported and the whole body is skipped.
            isInternetPresent = NetworkUtil.isNetworkConnected(context);
            // 获取广播通知后要处理的事情
            if (isInternetPresent) {
                AppInfo app = DaoManager.getInstance(context).getAppDao().getAppInfo(context.getPackageName());
                DebugLog.log("hotfix", "NetworkIsConnected");
                if (app == null) {
                    // 网络切换的时候,第一次没有数据库,上报应用的各种信息
                    DebugLog.log("hotfix", "app==null");

                    int appId = 0;
                    //第一次获取appid
                    appId = intent.getIntExtra("appid", 0);
                    // An intent extra of 0, or a missing one, falls back to the manifest's integer
                    // meta-data "ids_appid". If the application has no meta-data bundle, this
                    // lookup throws and the run ends in the catch below.
                    if (appId == 0)
                        appId = context.getPackageManager()
                                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                                .metaData.getInt("ids_appid", 0);

                    ChannelUtil channelUtil = ChannelUtil.getInstance(context);
                    String channelId = channelUtil.getChannel();

                    DebugLog.log("hotfix", channelId);
                    DebugLog.log("hotfix", appId);

                    if (intent != null && channelId != null && !channelId.equals("") && appId > 0) {
                        PluginVersions.report(context, context.getPackageName(), appId + "", NetworkUtil.getNetworkType(context), channelId);
                    }

                } else {
                    DebugLog.log("hotfix", "app!=null");
                    // The stored id is text; a non-numeric value throws NumberFormatException,
                    // which is caught below, so no report is sent.
                    if (Integer.parseInt(app.getAppId()) > 0) {
                        DebugLog.log("hotfix", "AppId" + Integer.parseInt(app.getAppId()));
                        String channelId = app.getChannelId();
                        // An empty stored channel falls back to ChannelUtil's value for this
                        // report only.
                        if (channelId == null || channelId.equals("")) {
                            ChannelUtil channelUtil = ChannelUtil.getInstance(context);
                            channelId = channelUtil.getChannel();
                        }
                        DebugLog.log("hotfix", "channelId->" + channelId);
                        if (channelId != null && !channelId.equals("")) {
                            PluginVersions.report(context, context.getPackageName(),
                                    app.getAppId() + "", NetworkUtil.getNetworkType(context), channelId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
        }
    }
}
