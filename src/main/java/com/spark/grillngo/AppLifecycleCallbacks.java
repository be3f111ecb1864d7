/*
 * Logs every activity lifecycle event at verbose level through MyLog under this class's simple
 * name as the tag. Each callback passes its own event name and the activity to log(), which prints
 * them as one message, for example "onActivityResumed: MainActivity". Whether anything is written
 * depends on MyLog, which the tests show can be switched off. Nothing here changes app state, so
 * registering or removing these callbacks affects only the log output.
 */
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

    private static void log(String event, Activity activity) {
        // The activity's simple class name is read on every call, so a null activity would throw
        // here before MyLog is reached.
        MyLog.logVerbose(TAG, event + ": " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        log("onActivityCreated", activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        log("onActivityStarted", activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        log("onActivityResumed", activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        log("onActivityPaused", activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        log("onActivityStopped", activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        log("onActivitySaveInstanceState", activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        log("onActivityDestroyed", activity);
    }
}
