/*
 * Static logging facade. Each level method writes to logcat only while enabled is set, and enabled
 * starts off. When sessionLogging is false, it also appends the tagged message to an nRF Logger
 * session at the matching level. init must run before session writes, since writeToSession only
 * logs an error when no session exists.
 */
package com.spark.grillngo.log;

import android.content.Context;
import android.util.Log;

import no.nordicsemi.android.log.ILogSession;
import no.nordicsemi.android.log.LogContract;
import no.nordicsemi.android.log.Logger;

public class MyLog {
    private static boolean enabled = false;
    private static ILogSession logSession = null;
    /**
     * While this is true, messages go to logcat only; the session write happens only when it is
     * false.
     */
    private static boolean sessionLogging = true;

    public static void init(Context context) {
        logSession = Logger.newSession(context, "Log Collector", "E-BIKE");
    }

    public static void logDebug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
            if (!sessionLogging) {
                // Tag and message are joined by two spaces into one session line.
                writeToSession(tag + "  " + msg, LogContract.Log.Level.DEBUG);
            }
        }
    }

    public static void logError(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
            if (!sessionLogging) {
                writeToSession(tag + "  " + msg, LogContract.Log.Level.ERROR);
            }
        }
    }

    public static void logInfo(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
            if (!sessionLogging) {
                writeToSession(tag + "  " + msg, LogContract.Log.Level.INFO);
            }
        }
    }

    public static void logVerbose(String tag, String msg) {
        if (enabled) {
            Log.v(tag, msg);
            if (!sessionLogging) {
                writeToSession(tag + "  " + msg, LogContract.Log.Level.VERBOSE);
            }
        }
    }

    public static void logWarn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
            if (!sessionLogging) {
                writeToSession(tag + "  " + msg, LogContract.Log.Level.WARNING);
            }
        }
    }

    public static void setEnabled(boolean enabled) {
        MyLog.enabled = enabled;
    }

    private static void writeToSession(String msg, int level) {
        // The static is read once into a local, so the null check and the write use the same
        // session.
        ILogSession session = logSession;
        if (session == null) {
            Log.e("MyLog", "mLogSession  is null  !!!");
        } else {
            Logger.log(session, level, msg);
        }
    }
}
