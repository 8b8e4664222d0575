/*
 * Keeps the app's live activities through lifecycle callbacks once init has registered it.
 * Creation appends an activity and resuming marks it as the front one. When the front activity is
 * destroyed, the most recently created survivor takes its place. finishActivity finishes every
 * live activity of the exact class.
 */
package com.gsd.talvetro.weplay.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the app's live activities (registered by the Application): the one in front, and
 * finishing those of a class.
 */
public class ContextProvider implements Application.ActivityLifecycleCallbacks {
    private static final ContextProvider INSTANCE = new ContextProvider();
    /**
     * Kept in creation order, so the last entry is the newest.
     */
    private final List<Activity> activities = new ArrayList<>();
    private Activity currentActivity;

    public static ContextProvider getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void finishActivity(Class<?> cls) {
        // Iterates over a copy, in case a lifecycle callback changes the list during the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            // An exact class match, so instances of subclasses are not finished.
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        if (currentActivity == activity) {
            // Falls back to the newest remaining activity, or to null when none is left.
            currentActivity = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }
}
