/*
 * Connection service for the current probe protocol, with the same setup steps as the other probe
 * services. It turns on notifications and queues NewServiceEstimateTask on the handler it
 * inherits. The fields below hold the estimate's running state, which that task reads and writes
 * through this service.
 */
package com.spark.grillngo.service;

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
    /**
     * Starts at -100 so that the first real reading can never match it.
     */
    int baseTempC = -100;
    boolean wasFalling;
    double tempRate;

    Runnable estimateTask = new NewServiceEstimateTask(this);

    public HrServiceBt004_new()
    {
        receiver = new NewServiceOrderReceiver(this);
    }

    @Override
    public void initDevice()
    {
        enableNotifications(bluetoothGatt);
        // Clearing any queued estimate first means a repeated initDevice never leaves two estimate
        // chains running; the next run comes 30 000 ms after this call.
        handler.removeCallbacks(estimateTask);
        handler.postDelayed(estimateTask, CHECK_INTERVAL * 1000);
    }
}
