package com.spark.grillngo;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.spark.grillngo.log.MyLog;

/**
 * Logs each activity's lifecycle events.
 */
class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = AppLifecycleCallbacks.class.getSimpleName();
    final Application application;

    AppLifecycleCallbacks(Application application) {
        this.application = application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        MyLog.logVerbose(TAG, "onActivityCreated: " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        MyLog.logVerbose(TAG, "onActivityStarted: " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        MyLog.logVerbose(TAG, "onActivityResumed: " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        MyLog.logVerbose(TAG, "onActivityPaused: " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        MyLog.logVerbose(TAG, "onActivityStopped: " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        MyLog.logVerbose(TAG, "onActivitySaveInstanceState: " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        MyLog.logVerbose(TAG, "onActivityDestroyed: " + activity.getClass().getSimpleName());
    }
}
