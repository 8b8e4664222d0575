/*
 * Stand-in for Aria's download receiver. A registered object is told of each download's events
 * (pre, start, running, stop, fail, complete) on the main thread. Aria's annotation processor,
 * which would bind its @Download.onTask* methods, isn't served; the events go to the object's
 * public methods named after them (onPre, onStart, onRunning, onStop, onFail, onComplete) that
 * take a DownloadTask.
 */
package com.arialyy.aria.core.download;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadReceiver {
    private static final List<Object> RECEIVERS = new CopyOnWriteArrayList<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Object obj;

    public DownloadReceiver(Object obj) {
        this.obj = obj;
    }

    public void register() {
        if (!RECEIVERS.contains(obj)) {
            RECEIVERS.add(obj);
        }
    }

    public void unRegister() {
        RECEIVERS.remove(obj);
    }

    public DownloadTarget load(String url) {
        return new DownloadTarget(url);
    }

    static void post(final String event, final DownloadTask task) {
        MAIN.post(() -> {
            for (Object receiver : RECEIVERS) {
                try {
                    Method method = receiver.getClass().getMethod(event, DownloadTask.class);
                    method.invoke(receiver, task);
                } catch (NoSuchMethodException ignored) {
                    // the receiver doesn't listen to this event
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
