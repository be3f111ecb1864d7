/*
 * Connection service for one probe protocol that, once the device is set up, turns on
 * notifications and schedules a repeating estimate on its own handler. The counters and flags
 * below are package-private so that TempEstimateTask, which is built with this service, can share
 * them across its runs. onDestroy clears that handler so that no estimate outlives the service.
 */
package com.spark.grillngo.service;

import android.os.Handler;

import com.spark.grillngo.device.CookerStateManager;

/**
 * Connection service of the earlier probe protocol; its estimate runs on its own handler.
 */
public class HrServiceBt004 extends BaseService
{
    public static final String TAG = HrServiceBt004.class.getSimpleName();
    /**
     * Seconds between two runs of the estimate task.
     */
    static final int estimateIntervalS = 30;

    CookerStateManager tempSetting = CookerStateManager.getInstance();
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service.
     */
    Handler estimateHandler = new Handler();
    int elapsedTime;
    int noChangeTime;
    int diffTemp;
    /**
     * Starts at -100 rather than 0, so it never matches a real reading before the estimate task
     * first sets it.
     */
    int riseStartTempC = -100;
    boolean wasDropping;
    double tempRate;

    Runnable estimateTask = new TempEstimateTask(this);

    public HrServiceBt004()
    {
        receiver = new HrCommandReceiver(this);
    }

    @Override
    public void onDestroy()
    {
        // A null token removes every pending callback and message, including a queued
        // estimateTask, before the base class tears the connection down.
        estimateHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void initDevice()
    {
        enableNotifications(bluetoothGatt);
        // Removing the task before posting it keeps a single pending estimate even when initDevice
        // runs again after a reconnect; the first run comes 30 × 1000 = 30 000 ms later.
        estimateHandler.removeCallbacks(estimateTask);
        estimateHandler.postDelayed(estimateTask, estimateIntervalS * 1000);
    }
}
