/*
 * Creates one shared holder on first use and keeps the last context set as a weak reference.
 * getContext returns null before setContext or once that context is collected.
 */
package com.telrino.hotfix.loader;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * 保存宿主 Activity 的上下文
 */
public final class ContextHolder {
    private static ContextHolder instance;
    private WeakReference<Context> contextRef;

    public static synchronized ContextHolder getInstance() {
        if (instance == null) {
            instance = new ContextHolder();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }
}
