/*
 * Process-wide singleton that remembers the most recently set Activity through a weak reference
 * and holds a plain task id integer. The weak reference means this tracker does not by itself keep
 * a finished Activity in memory.
 */
package com.fentaren.o2o.newo2o.app;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityTracker {

    private static ActivityTracker INSTANCE = new ActivityTracker();
    private ActivityTracker() {}

    private WeakReference<Activity> activityRef;
    private int taskId;

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentActivity() {
        // Returns null both before any activity has been set and after the referenced activity has
        // been garbage-collected, so callers must null-check.
        return activityRef != null ? activityRef.get() : null;
    }

    public void setCurrentActivity(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }
}
