package com.telrino.hotfix.loader;

import android.content.Context;

/**
 * 保存宿主 Activity 的上下文
 */
public final class ContextHolder {
    private static ContextHolder instance;
    private Context context;

    public static synchronized ContextHolder getInstance() {
        if (instance == null) {
            instance = new ContextHolder();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
