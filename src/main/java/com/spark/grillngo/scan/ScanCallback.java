/*
 * Receives LE scan results and reposts each one to the activity's UI thread as a LeScanResultTask,
 * so filtering and list updates happen there rather than on the scan callback thread.
 */
package com.spark.grillngo.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

// 扫描的广播接收。
class ScanCallback implements BluetoothAdapter.LeScanCallback {

    final ScanDeviceActivity activity;

    ScanCallback(ScanDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        activity.runOnUiThread(new LeScanResultTask(this, device, scanRecord, rssi));
    }

}
