/*
 * Entry point for usage statistics. After init, each public call first gets the device's
 * server-supplied details, then on the main thread builds a parameter map, validates it and sends
 * it asynchronously. DeviceInfo, AppInfo and a fresh SystemInfo give the common values, and
 * buildParams layers call-specific values and the current pid over them. Sessions follow a fixed
 * order: sessionStart ends any unconfirmed earlier session; a successful start reply marks the
 * start time and saves a record; endSession sends the online time; ResponseHandler clears the
 * record when that end succeeds.
 */
package com.calbedex.track;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.calbedex.track.config.DebugConfig;
import com.calbedex.http.DeviceUtils;
import com.calbedex.http.HttpHelper;
import com.calbedex.http.TrackLog;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * 用户状态上报开发包
 */
public final class StatTracker {

    /** 接口路径相关  */
    private static String sessionStartPath = "stat/session_start";
    /**
     * Built once in init. fetchDeviceInfo fills its six NoUpload fields, which stay null until a
     * fetch succeeds.
     */
    private DeviceInfo deviceInfo;
    private AppInfo appInfo;

    /**
     * Created at class load, so static methods can read its fields before init. The context and
     * the info objects stay null until init sets them.
     */
    private static StatTracker instance = new StatTracker();
    /** 网络处理器 */
    private ResponseHandler validator;

    /** 是否已经初始化完成  */
    private Boolean initialized = false;

    /**
     * Application context set by init. fetchDeviceInfo and send use it, so they must not run
     * before init.
     */
    private Context context;

    /**
     * 平台ID
     */
    private String pid;

    /**
     * Set just before a session_start request is sent. ResponseHandler saves it with the pid once
     * that start succeeds.
     */
    private String sessionId;

    /** 记录session_start的时间   */
    private Long sessionStartTime = null;

    /**
     * Tasks posted here run on the main thread in the order they were posted.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());


    /** 进程退出时结束当前会话  */
    private static Thread exitHook = new Thread() {
        // Runs at process shutdown. resumeSession ends the session only if a pid was set, and
        // endSession then does its work inline on this thread.
        @Override
        public void run() {
            TrackLog.debug("DsTrackstat", "onExitThread");
            resumeSession(instance.context);
        }

    };

    /**
     * Task run on the main thread once the device info is ready.
     */
    private interface Task {

        public void execute();
    }


    private StatTracker() {
    }

    /**
     * 手动指定版本号和渠道
     *
     * @param context 程序主Activity 的 Context
     * @param appId
     * @param channel
     * @param sdkVersion
     */
    public static void initWithVersion(Context context, String appId, String channel, String sdkVersion) {
        // The channel and sdk version overrides apply even when init had already run, since they
        // only need appInfo to exist.
        initWithChannel(context, appId, channel);
        if(!TextUtils.isEmpty(sdkVersion) && instance.appInfo != null){
            instance.appInfo.e = sdkVersion;
        }

        CrashReporter.install(context);
    }

    /**
     * 手动指定渠道
     *
     * @param context
     * @param appId
     * @param channel
     */
    public static void initWithChannel(Context context, String appId, String channel) {
        init(context, appId);
        if(!TextUtils.isEmpty(channel) && instance.appInfo != null){
            instance.appInfo.g = channel;
        }

        CrashReporter.install(context);
    }


    /**
     * 初始化基本数据,只有在调用此api之后才能进行其他业务api的调用.其他的api调用需要先调用此方法.
     *
     * @param context
     *          程序主Activity 的 Context
     * @param appId
     *           调用示例:
     *           StatTracker.init(context,"123456789");
     */
    public static void init(Context context, String appId) {

        synchronized (instance.initialized){
            // Repeat calls return here, so an appId passed in a later call is ignored.
            if(instance.initialized){
                return;
            }

            try{
                // Early returns leave initialized false, so a later init call can try again.
                if(context == null){
                    Log.e("DsTrackstat", " init CalbeDexAPI error !!!  context is null" );
                    return;
                }

                instance.context = context.getApplicationContext();

                // Done before the appId check. The context-less SessionRecorder.getInstance() used
                // elsewhere relies on this first creation.
                SessionRecorder.getInstance(instance.context);

                if(TextUtils.isEmpty(appId)){
                    Log.e("DsTrackstat", " init CalbeDexAPI error !!!  appId is null" );
                    return;
                }


                DebugConfig.init(instance.context);
                    if(instance.validator == null){
                        instance.validator = new ResponseHandler();
                    }

                if(instance.deviceInfo == null) {
                    instance.createDeviceInfo();
                }

                if(instance.appInfo == null) {
                    instance.createAppInfo(appId);
                }

                if(DebugConfig.enabled) {
                    TrackLog.info("DsTrackstat", " Invoke CalbeDexAPI initApi success ");
                }

                // Starts the device data fetch early with no task, so later calls can often use
                // the cached values.
                instance.fetchDeviceInfo(null);

                // Added only once, since later init calls return before reaching this line.
                Runtime.getRuntime().addShutdownHook(exitHook);

                instance.initialized = true;
            }catch(Exception e){
                if(e != null){
                    e.printStackTrace();
                }
                Log.e("DsTrackstat", " init CalbeDexAPI error !!! ");
            }

        }

    }



    /**
     * 修复未上报的结束会话.注意初始化完成才使用此方法
     */
    private void repairSessionEnd(){

        // A record exists only when a start succeeded and its end was never confirmed.
        final SessionRecorder.SessionRecord record  = SessionRecorder.getInstance().loadSession();

        if (record != null) {
            TrackLog.error("CalbeDexAPI","need repair SESSION_END!");
            fetchDeviceInfo(new Task(){

                @Override
                public void execute() {

                    Map<String,Object> sessionEndPrams = new HashMap<String,Object>();
                    // The cast applies to the difference before the division: 30000 ms between the
                    // saved times gives 30.
                    sessionEndPrams.put("onlinetime",
                            (int)(record.submitTime - record.startTime) / 1000);

                    Map<String,Object> params = buildParams(sessionEndPrams);

                    ParamValidator.ValidationResult vr = ParamValidator.validateSessionEnd(params);
                    // Runs after validation, so the record's int11 and integer pid replace the
                    // current values only in what is sent.
                    attachLastSession(params);
                    // With the session_end name, the reply handler gets the old session's id and
                    // clears the record only if it still holds that session.
                    send(instance.context,vr,"stat/session_end",params);
                }
            });

        }else{

            TrackLog.error("CalbeDexAPI","not need repair SESSION_END");

        }
    }


    /**
     * 注册用户信息
     * @param pid : 用户ID
     */
    public static void register(final String pid) {
        if (!isInitialized()) {
            return;
        }

        instance.fetchDeviceInfo(new Task(){

            @Override
            public void execute() {

                Map<String,Object> result = instance.buildParams(null);
                // The given pid goes in last: buildParams puts the stored one, the last session's.
                result.put("pid", pid);

                // 校验参数
                ParamValidator.ValidationResult vr = ParamValidator.validateRegister(result);
                // 请求
                send(instance.context,vr,"stat/register",result);

                // Starts a session for the same pid right after register is sent, without waiting
                // for the register reply.
                sessionStart(pid);
            }
        });
    }


    /**
     * 启动新的会话
     * @param pid : 用户ID
     *
     */
    public static void sessionStart(final String pid) {


        if (!isInitialized()) {
            return;
        }


        // Stored before the repair, so buildParams adds this pid to the repaired end too, until
        // attachLastSession replaces it.
        instance.setPid(pid);
        // Runs before the start task is queued. When device data is cached, the old session's end
        // task therefore runs before the new start task.
        instance.repairSessionEnd();

        instance.fetchDeviceInfo(new Task(){
            @Override
            public void execute() {

                Map<String,Object> params = new HashMap<String, Object>();
                params.put("pid", pid);

                Map<String,Object> result = instance.buildParams(params);
                // 校验参数
                ParamValidator.ValidationResult vr = ParamValidator.validateSessionStart(result);

                // Each start gets a new id from the current time to the second, so two starts in
                // one second share an id. The id is added after validation and is not checked.
                instance.sessionId = currentTimeString();
                result.put("int11",instance.sessionId);

                // 请求
                send(instance.context,vr,sessionStartPath,result);
            }
        });

    }

    private static String currentTimeString(){

        // Twelve digits, two each for year, month, day, hour, minute and second.
        SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());
        return f.format(new Date());
    }


    /**
     * 重置本地保存的会话信息
     */
    static void resetLastSession() {

        // Clearing first keeps only the newest session. The pid is saved as text and must parse as
        // an integer when it is loaded.
        SessionRecorder.getInstance().clearSession();

        // 保存新的会话信息
        SessionRecorder.getInstance().saveSession(
                String.valueOf(instance.pid), instance.sessionId);


    }

    /**
     * 把本地保存的上次会话信息加入到参数中
     */
    private static void attachLastSession(Map<String,Object> params){

        // The record's pid is an Integer while buildParams puts a String pid. The stored session's
        // values win.
        SessionRecorder.SessionRecord record = SessionRecorder.getInstance().loadSession();
        if(record != null){
            params.put("int11",record.sessionId);
            params.put("pid",record.pid);
        }
    }

    /**
     * 结束会话
     */
    static void endSession() {

        if (!isInitialized()) {
            return;
        }

        // pid stays null until sessionStart has run, so there is no session to end.
        if (instance.pid == null) {
            TrackLog.error("CalbeDexAPI", "pid is null,return ");
            return;
        }

        // 设备信息可能还在请求中,在新线程里(进程退出时在当前线程里)等待请求完成后再上报
        final Future fetchFuture = instance.fetchDeviceInfo(null);

        Thread endThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // fetchFuture is null when device data was already cached. Otherwise get
                    // blocks this thread until the fetch request finishes.
                    if (null != fetchFuture) {
                        fetchFuture.get();//wait until 'fetch' finished
                    }

                    // Set only by a successful session_start reply and cleared here. So an
                    // unconfirmed start, or a session already ended, sends nothing.
                    if (null != instance.sessionStartTime) {
                        Map<String,Object> sessionEndPrams = new HashMap<String,Object>();
                        // Example: 90500 ms since the start gives 90.
                        int onlineSec = (int)(System.currentTimeMillis() - instance.sessionStartTime) / 1000;
                        sessionEndPrams.put("onlinetime",onlineSec);
                        Map<String,Object> params = instance.buildParams(sessionEndPrams);
                        ParamValidator.ValidationResult vr = ParamValidator.validateSessionEnd(params);
                        attachLastSession(params);
                        Future handle = send(instance.context,vr,"stat/session_end",params);
                        // Cleared right after sending, before the reply arrives, so a second
                        // endSession in the meantime sends nothing.
                        instance.sessionStartTime = null;
                        if (handle != null) {
                            handle.get();  // to ensure stat send finished(or throw exceptiones)before the thread ends
                        }
                    }
                } catch (Exception e) {}
            }
        });
        // In the shutdown hook the work runs on the hook thread itself, so it finishes before the
        // hook returns. Elsewhere a new thread keeps the caller from blocking on the requests.
        if (Thread.currentThread() == exitHook) {
            endThread.run();
        } else {
            endThread.start();
        }
    }


    /**
     * 上报行为
     * @param actionId 行为ID
     */
    public static void report(Integer actionId) {
        reportWithParams(actionId,null);
    }


    /**
     *
     * @param actionId     行为ID
     * @param otherParams 其他参数
     */
    public static void reportWithParams(final Integer actionId, final Map<String,Object> otherParams) {
        if (!isInitialized()) {
            return;
        }

        instance.fetchDeviceInfo(new Task(){

            @Override
            public void execute() {

                Map<String,Object> results = new HashMap<String,Object>();
                // otherParams are added after action_id and can replace it. buildParams then puts
                // the stored pid over any pid they carry.
                results.put("action_id",actionId);

                if (otherParams != null) {
                    results.putAll(otherParams);
                }

                Map<String,Object> params = instance.buildParams(results);

                ParamValidator.ValidationResult vr = ParamValidator.validateReport(params);
                send(instance.context,vr,"stat/report",params);
            }
        });
    }

    /**
     * 记录程序异常,当程序发生异常时，调用此方法上报异常
     * @param actionId 行为ID
     * @param otherParams 其他参数
     */
    public static void reportError(final Integer actionId, final Map<String,Object> otherParams) {

        if (!isInitialized()) {
            return;
        }

        // Unlike the other reports, this builds and sends at once on the calling thread without
        // waiting for the fetch. On a first call the six device fields may still be null.
        instance.fetchDeviceInfo(null);

        Map<String,Object> params = new HashMap<String, Object>();
        params.put("action_id",actionId);
        if (otherParams != null) {
            params.putAll(otherParams);
        }

        Map<String,Object> results = instance.buildParams(params);
        ParamValidator.ValidationResult vr = ParamValidator.validateReport(results);
        // 校验结果不影响上报
        HttpHelper.sendRequest("stat/error_log", false, "GET", results);

    }

    /**
     * pid 存在时结束当前会话
     * @param context
     */
    public static void resumeSession(Context context) {
        // Sends nothing when no session was ever started.
        if (instance.pid != null) {
            endSession();
        }
    }

    private static Future send(Context context,ParamValidator.ValidationResult vr, String name, Map<String,Object> params){

        // Offline or failing validation returns null with no request made, so callers that wait on
        // the Future must check for null.
        boolean checked = DeviceUtils.isNetworkAvailable(context);
        if(!checked){
            TrackLog.debug("DsTrackstat", " check your network !!! ");
            return null;
        }

        // Other paths share the one validator handler. A session_end without int11 gets a null
        // session, which never matches a record, so its reply clears nothing.
        if(vr.valid){
            // a session_end's reply handler knows the session that it ends (int11, if any)
            return  HttpHelper.requestAsync(name,"GET",params,"stat/session_end".equals(name)
                    ? new ResponseHandler(params.get("int11")) : instance.validator);
        }else{
            TrackLog.debug("DsTrackstat", "local check fail : " + vr.message);
        }
        return null;
    }

    /**
     * 设置平台ID
     *
     * @param pid
     */
    private void setPid(String pid) {
        this.pid = pid;
    }



    /**
     * 获取手机的实体信息,对应手机设备的信息 和具体的系统信息
     *
     * @param task 设备信息就绪后在主线程执行的任务,可为null
     * @return 网络请求的Future,本地已有数据时为null
     */
    private Future fetchDeviceInfo(final Task task) {


        // The six server-supplied values are cached here after one successful fetch. All six must
        // be non-empty to skip the request.
        final SharedPreferences preferences = context.getSharedPreferences("hardware_info_key", Context.MODE_PRIVATE);

        String brand = preferences.getString("device_brand", null);
        String model = preferences.getString("device_model", null);
        String rs  = preferences.getString("resolution", null);
        String os  = preferences.getString("os", null);
        String osVersion  = preferences.getString("os_version", null);
        String operators  = preferences.getString("operators", null);

        if (!TextUtils.isEmpty(brand) && !TextUtils.isEmpty(model) && !TextUtils.isEmpty(rs)
                && !TextUtils.isEmpty(os)
                && !TextUtils.isEmpty(osVersion)
                && !TextUtils.isEmpty(operators)) {

            instance.deviceInfo.g = brand;
            instance.deviceInfo.i = model;
            instance.deviceInfo.k = rs;
            instance.deviceInfo.o = os;
            instance.deviceInfo.q = osVersion;
            instance.deviceInfo.s = operators;

            // Posted rather than run, so the task always runs on the main thread, even when the
            // caller is on another thread.
            if (task != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.execute();
                    }
                });
            }

            return null;
        }

        TrackLog.debug("DsTrackstat"," local hardware data not exist! fetch data from network! ");
        // 网络请求
        Map<String, Object> params = new HashMap<String, Object>();

        StringBuilder sb = new StringBuilder();

        // A null value appears as the text "null" in the joined string.
        sb.append(instance.deviceInfo.f_3);
        sb.append(",");
        sb.append(instance.deviceInfo.h_3);
        sb.append(",");
        sb.append(instance.deviceInfo.j);
        sb.append(",");
        sb.append(instance.deviceInfo.n);
        sb.append(",");
        sb.append(instance.deviceInfo.p);
        sb.append(",");
        sb.append(instance.deviceInfo.r);

        TrackLog.debug("DsTrackstat"," post data :" + sb.toString());


        // p: brand,model,simOperator,os,cpuAbi,networkType
        params.put("p", sb.toString());

        // The returned Future lets endSession wait for this request to finish.
        return HttpHelper.requestAsync("s/ua_e", "POST", params, new HttpHelper.ResultCallback() {
            @Override
            public void onResult(String path, boolean isOk, HttpHelper.Response2 response) {
                // On failure the task never runs, so the call that asked for it sends nothing. The
                // next call tries the fetch again.
                if (isOk
                        && response.errCode == 0) {

                    TrackLog.debug("DsTrackstat"," fetch hardware data success "+ response.rawBody);

                    try {
                        // The reply is URL-decoded and split on commas into six values in a fixed
                        // order. With fewer than six parts the earlier fields are already set when
                        // the exception is thrown; it is caught, and nothing is cached or run.
                        String data = URLDecoder.decode(response.result, "utf-8");
                        String[] newinfo = data.split(",");
                        instance.deviceInfo.g = newinfo[0];
                        instance.deviceInfo.i = newinfo[1];
                        instance.deviceInfo.k = newinfo[2];
                        instance.deviceInfo.o = newinfo[3];
                        instance.deviceInfo.q = newinfo[4];
                        instance.deviceInfo.s = newinfo[5];

                        // 然后执行保存本地
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("device_brand", instance.deviceInfo.g);
                        editor.putString("device_model", instance.deviceInfo.i);
                        editor.putString("resolution", instance.deviceInfo.k);
                        editor.putString("os", instance.deviceInfo.o);
                        editor.putString("os_version", instance.deviceInfo.q);
                        editor.putString("operators", instance.deviceInfo.s);
                        editor.commit();

                        if (task != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    task.execute();
                                }
                            });
                        }

                    } catch (Exception e) {
                        if (DebugConfig.enabled) {
                            TrackLog.error("DsTrackstat","decode data error happen " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                } else {
                    TrackLog.error("DsTrackstat"," fetch hardware data fail !!! "+ response.rawBody);
                }
            }
        });
    }


    /**
     * 创建设备对象,对应跟设备相关的信息
     */
    private void createDeviceInfo() {
        deviceInfo = new DeviceInfo(instance.context);
    }

    /**
     * create App Information
     *
     * @param appId
     */
    private void createAppInfo(String appId) {
        appInfo = new AppInfo(instance.context);
        // The appId is uploaded under the key f.
        appInfo.f = appId;
    }


    /**
     * 根据需要上传的值构造需要提交到服务器上的参数kv.
     * 按以下顺序叠加,后加入的同名键会覆盖之前的值:
     * 1. deviceInfo和systemInfo以及appInfo
     * 2. 传入的otherParams
     * 3. pid
     *
     * @param otherParams
     * @return
     */
    private Map<String, Object> buildParams(Map<String, Object> otherParams) {

        Map<String, Object> params = new HashMap<String, Object>();
        // 先加上公共部分
        params.putAll(this.deviceInfo.toMap());
        // A new SystemInfo is read on each call. All three maps carry the base keys a, b and
        // client_time, and appInfo's values go in last and win.
        params.putAll(new SystemInfo(instance.context).toMap());
        params.putAll(this.appInfo.toMap());

        // 再加上外部的参数
        if (otherParams != null && otherParams.size() > 0) {
            params.putAll(otherParams);
        }

        // 最后加上pid
        if (pid != null) {
            // Replaces any pid given in otherParams whenever a pid is stored.
            params.put("pid", this.pid);
        }

        return params;
    }


    /**
     * 检查是否已经初始化,未初始化时输出错误日志
     *
     * @return
     */
    private static boolean isInitialized() {
        synchronized (instance.initialized) {
            if (!instance.initialized) {
                Log.e("DsTrackstat", " init CalbeDexAPI error,forget to invoke initApi first??? ");
            }
            return instance.initialized;
        }
    }



    /**
     * 用于记录SessionStart时间
     */
     static void markSessionStart(){
        // Wall-clock milliseconds; endSession subtracts this from the current time to get the
        // online time.
        instance.sessionStartTime = System.currentTimeMillis();
    }


    /**
     * ResponseHandler implementation
     */
     static class ResponseHandler implements HttpHelper.ResultCallback {

        /** the session that a session_end was sent for; null for the other paths */
        private final Object endedSession;

        /**
         * Used for the shared handler, whose replies never clear a session record.
         */
        ResponseHandler() {
            this(null);
        }

        ResponseHandler(Object endedSession) {
            this.endedSession = endedSession;
        }

        @Override
        public void onResult(String path, boolean isOk, HttpHelper.Response2 response) {
            TrackLog.debug("CalbeDexAPI","result=== " + response.url + " " +  response.rawBody);

            // A failed request changes no session state. The start is not marked, and the record
            // stays for a later repair.
            if (!isOk || (response == null) || response.errCode != 0) {
                return;
            }

            // The start's mark and save, and the end's check and clear, are one step each, so a
            // repaired session's end can't clear the new session between them.
            synchronized (ResponseHandler.class) {
                // Paths are compared lower-cased. Register and report replies match neither
                // branch.
                if (StatTracker.sessionStartPath.equals(path.toLowerCase())) {    // session_start is OK
                    TrackLog.info("CalbeDexAPI","report session_start success ");
                    StatTracker.markSessionStart();  // begin session
                    // Saves the pid and sessionId of the session just confirmed, replacing any
                    // older record.
                    StatTracker.resetLastSession();
                } else if ("stat/session_end".equals(path.toLowerCase())) {  // session_end is OK
                    TrackLog.info("CalbeDexAPI","report session_end success ");
                    TrackLog.debug("CalbeDexAPI","report SESSION_END success,clear saveSessionInfo ");
                    // Clearing the record stops the next sessionStart from repairing this session
                    // again. Only the session that this end was sent for is cleared: a repaired old
                    // session's reply can come after the new session's start reply.
                    SessionRecorder.SessionRecord record = SessionRecorder.getInstance().loadSession();
                    // Example: old session A is repaired while new session B starts. If B's start
                    // reply saves B first, A's end reply finds B in the record and leaves both the
                    // record and the start time alone.
                    if (record != null && endedSession != null && endedSession.equals(record.sessionId)) {
                        StatTracker.instance.sessionStartTime = null;
                        SessionRecorder.getInstance().clearSession();
                    }
                }
            }
        }
    }


}
