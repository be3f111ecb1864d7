/*
 * Routes broadcasts received by ControlConnService2. Bluetooth adapter state changes become
 * updateConnection calls. The two order actions start or stop HrServiceBt004_new with the address
 * carried in the intent.
 */
package com.spark.grillngo.service;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.spark.grillngo.log.MyLog;

class ControlReceiver extends BroadcastReceiver
    {
        final ControlConnService2 service;

        ControlReceiver(ControlConnService2 service)
        {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            final String action = intent.getAction();

            // Read for every action, but only the order branches use it; a connect order without
            // this extra starts nothing, since startOrStopService returns on null.
            String address=intent.getStringExtra("com.spark.grillngo.DEVICE_ADDRESS");

            MyLog.logInfo(ControlConnService2.TAG, "device_address:"+address);

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED))
            {
                // A missing extra defaults to -1, which describeBtState logs as "(UnKnown)".
                int preState=
                        intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE,
                                -1);

                int curState =
                        intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                MyLog.logInfo(ControlConnService2.TAG, "BlueTooth state:  preState:"+preState+
                        service.describeBtState(preState)+"  curState:"+
                        curState+service.describeBtState(curState));

                // Only the settled STATE_ON and STATE_OFF act; STATE_TURNING_ON and
                // STATE_TURNING_OFF are only logged.
                if (curState==BluetoothAdapter.STATE_ON)
                    service.updateConnection(true);
                else if (curState==BluetoothAdapter.STATE_OFF)
                    service.updateConnection(false);

            }
            else if (action.equals("com.spark.grillngo.ORDER_CONNECT"))
                service.startOrStopService(address, HrServiceBt004_new.class, true);
            else if (action.equals("com.spark.grillngo.ORDER_DISCONNECT"))
                service.startOrStopService(address, HrServiceBt004_new.class, false);

        }
    }
