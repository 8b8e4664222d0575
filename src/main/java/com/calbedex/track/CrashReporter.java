/*
 * Installs itself as the process-wide handler for uncaught exceptions. It sends a stack trace, cut
 * to 500 characters, through StatTracker.reportError, then passes the exception on to the handler
 * that was in place before install.
 */
package com.calbedex.track;

import android.content.Context;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Report crash info to serve
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler{

    private static boolean installed = false;
    private static Thread.UncaughtExceptionHandler defaultHandler;

    @Override
    public void uncaughtException(final Thread thead,final Throwable throwable) {
        throwable.printStackTrace();
        // On the main thread the report runs on a new thread, and the main thread waits one second
        // for it before handing over. On other threads it runs inline.
        if(Looper.myLooper() != Looper.getMainLooper()){
            reportCrash(throwable);
        }else{
            new Thread(){
                @Override
                public void run() {
                    reportCrash(throwable);
                }
            }.start();

            try{
                Thread.sleep(1000);
            }catch(InterruptedException e){
                e.printStackTrace();
            }
        }

        defaultHandler.uncaughtException(thead,throwable);
    }

    private void reportCrash(Throwable throwable){
        StringBuffer sb = new StringBuffer();
        // getMessage may be null, and StringBuffer then appends the text "null". Example: message
        // "boom" and two frames give "boom;frame1;frame2".
        sb.append(throwable.getMessage());
        StackTraceElement[] elements = throwable.getStackTrace();

        for(int i = 0; i < elements.length; i++){
            sb.append(";");
            sb.append(elements[i].toString());
        }
        String substr = sb.toString();
        if(substr.length() > 500){
            // 上报内容截断到500个字符
            substr = substr.substring(0,500);
        }

        Map<String,Object> params = new HashMap<String, Object>();
        params.put("error_detail",substr);
        // Sent only if StatTracker has been initialized; otherwise reportError returns at once.
        StatTracker.reportError(9010,params);
    }

    public static void install(Context context){
        // Repeat calls, such as the ones each init variant makes, keep the first saved handler and
        // do not wrap this handler in another.
        if(installed){
            return;
        }
        installed = true;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());
    }
}
