/*
 * Turns Android GATT callbacks into state changes and broadcasts on the owning BaseConnService.
 * Characteristic notifications and successful reads are broadcast with the characteristic.
 * Connection changes set service.connectionState and schedule ReconnectTask on the service's
 * handler: 0 on disconnect, 1 once connected, 2 after discovery. Successful discovery checks
 * whether the device is supported before it runs initDevice on a new thread. The disconnect path
 * cancels queued retries on both handler and reconnectHandler before it queues a new one.
 */
package com.spark.grillngo.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.spark.grillngo.log.MyLog;

/**
 * Holds only the back-reference; every callback reads and writes the service's fields through it.
 */
class BaseGattCallback extends BluetoothGattCallback
    {
        final BaseConnService   service;

        BaseGattCallback(BaseConnService service)
        {
            super();
            this.service = service;
        }


        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic
                                                characteristic)
        {
            super.onCharacteristicChanged(gatt, characteristic);

            // Notifications and successful reads go out under the same resolveString(19) action,
            // so a receiver can't tell them apart by action alone.
            service.broadcastUpdate(service.resolveString(19), characteristic);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic
                                             characteristic,
                                         int status)
        {
            super.onCharacteristicRead(gatt, characteristic, status);
            // A failed read is only logged: nothing is broadcast and no retry is queued.
            if (status==BluetoothGatt.GATT_SUCCESS)
            {
                service.broadcastUpdate(service.resolveString(19), characteristic);

                MyLog.logVerbose(service.getServiceName()+"_BaseConn","----onCharacteristicRead " +
                        "GATT_SUCCESS.");
            }
            else
                MyLog.logError(service.getServiceName()+"_BaseConn",
                        "onCharacteristicRead received:" + status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int
                status, int newState)
        {
            super.onConnectionStateChange(gatt, status, newState);
            String intentAction;
            // newState is checked only for STATE_CONNECTED and STATE_DISCONNECTED; for any other
            // newState, status 133 is checked instead.
            if (newState== BluetoothProfile.STATE_CONNECTED)
            {
                MyLog.logVerbose(service.getServiceName()+"_BaseConn",
                        "---Connected to GATT " +
                                "server.   " + "status"+status+"   newState:"+newState);
                // discoverServices is called inside the log message, so deleting this log line
                // would also stop service discovery; its boolean result is what gets logged. It is
                // called on service.bluetoothGatt, not on the gatt argument.
                MyLog.logVerbose(service.getServiceName(),"---Attempting to start service discovery:"
                        + service.bluetoothGatt.discoverServices());

                // connected, services not yet discovered
                service.connectionState = 1;
            }
            else if (newState==BluetoothProfile.STATE_DISCONNECTED)
            {
                MyLog.logVerbose(service.getServiceName()+"_BaseConn",
                        "----disconnected from GATT server.");

                intentAction = service.resolveString(17);

                // State drops to 0 before the broadcast, so a listener that queries the service
                // already sees it disconnected.
                service.connectionState = 0;
                service.broadcastAction(intentAction, null);

                // Pending retries, the first one on reconnectHandler too, are dropped first so at
                // most one reconnectTask stays queued.
                service.handler.removeCallbacks(service.reconnectTask);
                service.reconnectHandler.removeCallbacks(service.reconnectTask);
                // After a forget, the GATT is closed and the service stops instead of retrying;
                // otherwise a ReconnectTask runs after 2000 ms.
                if (service.forgotten)
                {
                    service.closeGatt();
                    service.stopSelf();
                }
                else
                    service.handler.postDelayed(service.reconnectTask, 2000L);

            }
            else if (status==133)
            {
                // For status 133 with any other newState, the GATT is closed and a retry is queued
                // after the service's connect timeout, without first removing queued copies.
                service.closeGatt();

                service.handler.postDelayed(service.reconnectTask, service
                        .getConnectTimeOut(service.connectTimeout));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status)
        {
            super.onServicesDiscovered(gatt, status);
            Log.v(service.getServiceName()+"_BaseConn", "onServicesDiscovered.");

            if (status==BluetoothGatt.GATT_SUCCESS)
            {
                MyLog.logVerbose(service.getServiceName()+"_BaseConn",
                        "onServicesDiscovered.");
                // State 2 is set before the support check, so a ReconnectTask that runs while the
                // state stays 2 returns at once.
                service.connectionState = 2;

                if (!service.isDeviceSupported(gatt))
                {
                    MyLog.logError(service.getServiceName()+"_BaseConn", "Device" +
                            " is not supported");
                    service.disconnect();
                }
                else
                {
                    // initDevice runs on its own thread, so the resolveString(18) broadcast can go
                    // out before device setup finishes.
                    new Thread(new ServicesDiscoveredTask(this)).start();
                    String intentAction = service.resolveString(18);
                    service.broadcastAction(intentAction, null);
                }

            }
            else
            {
                MyLog.logError(service.getServiceName()+"_BaseConn",
                        "onServicesDiscovered received:" + status);
                service.onServicesDiscoveryFailed();
            }
        }
    }
