/*
 * Handles one BLE scan result on the activity's thread. It finds the device name, from the device
 * or else from the raw advertisement. For a name containing NGE77 it stops scanning, broadcasts a
 * connect order with the device address and records that address on the activity. When the
 * activity already holds a target address, only a device with that address is chosen.
 */
package com.spark.grillngo;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.util.Log;

import com.spark.grillngo.scan.ScanRecordParser;

class DeviceFoundTask implements Runnable {
    final LeScanListener listener;
    final BluetoothDevice device;
    final byte[] scanRecord;

    DeviceFoundTask(LeScanListener listener, BluetoothDevice device, byte[] scanRecord) {
        this.listener = listener;
        this.device = device;
        this.scanRecord = scanRecord;
    }

    public void run() {
        String name = this.device.getName();
        String address = this.device.getAddress();
        // getName() can be null for a device that has no cached name, so the advertised complete
        // local name is the fallback. A parse failure leaves name null, and the result is then
        // ignored.
        if (name == null) {
            try {
                name = ScanRecordParser.parse(this.scanRecord).getName();
            } catch (Exception e) {
                Log.e(this.listener.activity.TAG, e.toString());
                e.printStackTrace();
            }
        }
        if (name != null) {
            Log.i(this.listener.activity.TAG, "扫描到的设备 deviceName：" + name);
            if (name.contains("NGE77")) {
                if (this.listener.activity.deviceAddress != null) {
                    // Both addresses are upper-cased before comparing, so a lower-case stored
                    // address still matches. An NGE77 device with a different address is skipped.
                    if (this.listener.activity.deviceAddress.toUpperCase().equals(address.toUpperCase())) {
                        Log.i(this.listener.activity.TAG, "找到Address相同的设备，开始连接！！！");
                        this.listener.activity.setScanning(false);
                        Intent intent = new Intent("com.spark.grillngo.ORDER_CONNECT");
                        intent.putExtra("com.spark.grillngo.DEVICE_ADDRESS", address);
                        this.listener.activity.sendBroadcast(intent);
                        this.listener.activity.savedAddress = address;
                        return;
                    }
                    return;
                }
                Log.i(this.listener.activity.TAG, "找到设备，开始连接！！！");
                this.listener.activity.setScanning(false);
                Intent connectIntent = new Intent("com.spark.grillngo.ORDER_CONNECT");
                connectIntent.putExtra("com.spark.grillngo.DEVICE_ADDRESS", address);
                this.listener.activity.sendBroadcast(connectIntent);
                this.listener.activity.savedAddress = address;
            }
        }
    }
}
