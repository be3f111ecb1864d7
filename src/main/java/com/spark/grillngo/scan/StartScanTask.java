/*
 * Starts an LE scan with the activity's shared callback; StopScanTask must stop it with that same
 * callback object.
 */
package com.spark.grillngo.scan;

class StartScanTask implements Runnable {

    final ScanDeviceActivity activity;

    StartScanTask(ScanDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.bluetoothAdapter.startLeScan(activity.leScanCallback);
    }

}
