/*
 * Contract a BLE connection service exposes: binder, name, a UUID picked by index, device setup,
 * characteristic writes and string lookup by resource id.
 */
package com.spark.grillngo.service;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Binder;

import java.util.ArrayList;
import java.util.UUID;

public interface BleServiceApi
{
    //Common
    Binder getBinder();

    String getServiceName();

    UUID getUuid(int typeIdx);

    void initDevice();

    void writeCharacteristic(ArrayList<Integer> data, BluetoothGattCharacteristic
            characteristic, String action);

	String resolveString(int resourceId);
}
