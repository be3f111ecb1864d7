/*
 * Connection service for the old probe protocol, set up the same way as the newer services. It
 * also provides a pure helper that turns the rise between two readings taken one check interval
 * apart into the seconds left until the oven temperature. OldServiceEstimateTask is built with
 * this service and scheduled on the inherited handler.
 */
package com.spark.grillngo.service;

import com.spark.grillngo.device.CookerStateManager;

/**
 * Connection service of the old probe protocol; it estimates the time to the oven temperature.
 */
public class HrServiceBt004_old extends BaseService
{
    public static final String TAG = HrServiceBt004_old.class.getSimpleName();
    /**
     * Seconds between two runs of the estimate task.
     */
    static final int CHECK_INTERVAL = 30;

    CookerStateManager settings = CookerStateManager.getInstance();

    Runnable estimateTask = new OldServiceEstimateTask(this);

    /**
     * Seconds to reach oven at the rise current - pre per CHECK_INTERVAL (0 once past it); 359999
     * without a rise.
     */
    static double estimateTime(int pre, int current, int oven)
    {
        // A flat or falling pair returns the fixed value before any division, so the rate below
        // always has a positive divisor.
        if (current <= pre)
        {
            return 359999;
        }
        // The gap is cast to double before it is multiplied, so the product can't overflow int.
        // For pre 60, current 66 and oven 90: (90 − 66) × 30 / (66 − 60) = 120 seconds. Once
        // current exceeds oven the result would be negative, so max clamps it to 0.
        return Math.max(0, (double) (oven - current) * CHECK_INTERVAL / (current - pre));
    }

    public HrServiceBt004_old()
    {
        receiver = new OldServiceOrderReceiver(this);
    }

    @Override
    public void initDevice()
    {
        enableNotifications(bluetoothGatt);
        // Removing before posting keeps a single estimate pending when the device is set up again.
        handler.removeCallbacks(estimateTask);
        handler.postDelayed(estimateTask, CHECK_INTERVAL * 1000);
    }
}
