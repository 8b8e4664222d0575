/*
 * Keeps the last started session in private shared preferences, so a session whose end was never
 * confirmed can be found and ended after a restart. StatTracker saves a record when a session
 * start succeeds, loads it to repair or tag a session end, and clears it once that end succeeds.
 * Save, load and clear all run under this object's lock.
 */
package com.calbedex.track;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedex.http.TrackLog;

/**
 * record session for restore from brust
 */

class SessionRecorder {

    private static SessionRecorder instance;

    /**
     * The context is used only on first creation. Later calls return the same instance whatever
     * they pass.
     */
    public static synchronized SessionRecorder getInstance(Context context){
        if(instance == null){
            instance = new SessionRecorder(context);
        }

        return instance;
    }

    public static synchronized SessionRecorder getInstance(){

        // Needs getInstance(Context) to have run first, because on first creation a null context
        // cannot open the preferences.
        return getInstance(null);
    }

    static class SessionRecord {
        public int pid;
        public String sessionId;
        public long submitTime;
        public long startTime;
    }

    private SharedPreferences prefs;
    private Context context;

    private SessionRecorder(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("LastBriskInfoRecorder",
                Context.MODE_PRIVATE);

    }

    /**
     * 保存最后会话信息
     */
    synchronized void saveSession(String pid, String sessionId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("key_pid", pid);
        editor.putString("key_session_id", sessionId);
        long now = System.currentTimeMillis();
        editor.putLong("key_start_time", now);
        // The saved submit time is 30 seconds after the start, so a repaired session reports 30
        // seconds online.
        long day = 30 * 1000;  // Note:30s
        editor.putLong("key_submit_time", now + day);
        editor.commit();
    }

    /**
     * 读取最后会话信息
     *
     * @return
     */
    synchronized SessionRecord loadSession() {

        // Any missing key makes the whole record null. So does a pid that is not an integer, such
        // as "null" saved for an unset pid.
        String pidStr = prefs.getString("key_pid", null);
        if (pidStr == null) {
            return null;
        }

        String sessionId = prefs.getString("key_session_id", null);
        if (sessionId == null) {
            TrackLog.debug("LastBriskInfoRecorder", "sessionId 不存在");
            return null;
        }

        long startTime =  prefs.getLong("key_start_time", -1);
        if(startTime == -1){
            TrackLog.error("LastBriskInfoRecorder","startTime 不存在");
            return null;
        }

        long submitTime =  prefs.getLong("key_submit_time", -1);
        if(submitTime == -1){
            TrackLog.error("LastBriskInfoRecorder","submitTime 不存在");
            return null;
        }

        SessionRecord record = new SessionRecord();
        try {
            record.pid = Integer.valueOf(pidStr);
        } catch (Exception ex) {
            TrackLog.logError("LastBriskInfoRecorder","pid 格式错误",ex);
            return null;
        }

        record.sessionId = sessionId;
        record.submitTime = submitTime;
        record.startTime = startTime;

        return record;
    }

    /**
     * 清除缓存的session信息
     */
    synchronized void clearSession() {
        SharedPreferences.Editor editor = prefs.edit();
        // Removes every key in this preference file, not only the four written here.
        editor.clear();
        editor.commit();
    }

}
