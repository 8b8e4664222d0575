/*
 * Receives network-change broadcasts and does no work itself: it hands a ConnectionChangeTask to
 * the shared TaskExecutor. Any exception while submitting is swallowed and printed only when
 * DebugLog reports debug mode.
 */
package com.telrino.hotfix.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telrino.hotfix.util.DebugLog;
import com.telrino.hotfix.util.TaskExecutor;

/**
 * 接收网络切换通知
 */
public class ConnectionChange extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.log("hotfix", "onReceive开始初始化");
        // 获取广播通知后要处理的事情
        try {
            TaskExecutor.getInstance().execute(new ConnectionChangeTask(ConnectionChange.this, context, intent));
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
        }
    }
}
