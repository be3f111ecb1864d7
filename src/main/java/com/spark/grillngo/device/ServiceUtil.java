/*
 * Reports whether a running service's class name contains the given text. It checks up to 30
 * services from the activity manager and logs each name at error level.
 */
package com.spark.grillngo.device;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.List;

public class ServiceUtil {
    public static boolean isServiceRunning(Context context, String serviceName) {
        List<ActivityManager.RunningServiceInfo> runningServices = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(30);
        if (runningServices.size() <= 0) {
            return false;
        }
        boolean found = false;
        Log.e("OnlineService：", serviceName);
        for (int i = 0; i < runningServices.size(); i++) {
            Log.e("serviceName：", runningServices.get(i).service.getClassName());
            // This is a substring test: a full class name matches that service, while a short text
            // may also match others.
            if (runningServices.get(i).service.getClassName().contains(serviceName)) {
                found = true;
                break;
            }
        }
        return found;
    }
}
