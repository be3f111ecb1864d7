/*
 * Scan callback that moves each result onto the activity's UI thread as a DeviceFoundTask; the
 * signal strength is not used.
 */
package com.spark.grillngo;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class LeScanListener implements BluetoothAdapter.LeScanCallback {
    final SearchingActivity activity;

    LeScanListener(SearchingActivity searchingActivity) {
        this.activity = searchingActivity;
    }

    public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        this.activity.runOnUiThread(new DeviceFoundTask(this, bluetoothDevice, scanRecord));
    }
}
