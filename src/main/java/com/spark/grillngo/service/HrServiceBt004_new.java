package com.spark.grillngo.service;

import android.content.BroadcastReceiver;

import com.spark.grillngo.device.CookerStateManager;

/**
 * Connection service of the current probe protocol, started by ControlConnService2.
 */
public class HrServiceBt004_new extends BaseService
{
    public static final String TAG = HrServiceBt004_new.class.getSimpleName();
    /**
     * Seconds between two runs of the estimate task.
     */
    static final int CHECK_INTERVAL = 30;

    CookerStateManager settings = CookerStateManager.getInstance();
    int intervalTime;
    int noChangeTime;
    int diffTemp;
    int baseTempC = -100;
    boolean wasFalling;
    double tempRate;

    BroadcastReceiver receiver = new NewServiceOrderReceiver(this);
    Runnable estimateTask = new NewServiceEstimateTask(this);

    @Override
    public void onCreate()
    {
        super.onCreate();
        registerOrderReceiver(receiver);
    }

    @Override
    public void onDestroy()
    {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public String getServiceName()
    {
        return TAG;
    }

    @Override
    public void initDevice()
    {
        enableNotifications(bluetoothGatt);
        handler.removeCallbacks(estimateTask);
        handler.postDelayed(estimateTask, CHECK_INTERVAL * 1000);
    }
}
