/*
 * Listens for the services-discovered broadcast and finishes the scan flow from it. When the
 * activity was connecting, it saves the device address in the activity's preferences, calls
 * dismissProgress, returns the device, its address and a true connect flag with result code 2070,
 * and finishes the activity; otherwise it only shows the connected layout and recolors two labels.
 * It reads and writes the activity's fields directly.
 */
package com.spark.grillngo.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.spark.grillngo.R;

class GattServicesReceiver extends BroadcastReceiver {
    final ScanDeviceActivity activity;

    GattServicesReceiver(ScanDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This action string is the one BaseService resolves for index 18.
        if (intent.getAction().equals("com.spark.grillngo.service.ACTION_GATT_SERVICES_DISCOVERED")) {
            if (this.activity.connecting) {
                // 写入数据后关闭activity。
                this.activity.prefs.edit().putString("ConnectedActivity.PREF_ADDRESS",
                        this.activity.bleDevice.getAddress()).apply();
                this.activity.dismissProgress();
                Intent resultIntent = new Intent();
                resultIntent.putExtra("ScanDeviceActivity.MyBleDevice", this.activity.bleDevice.getDevice());
                resultIntent.putExtra("ScanDeviceActivity.DEVICE_SCANED_ADDRESS",this.activity.bleDevice.getAddress());
                resultIntent.putExtra("ScanDeviceActivity.DEVICE_CONNECT_STATUS",true);
                this.activity.setResult(2070, resultIntent);
                this.activity.finish();
            } else {
                this.activity.connectedLayout.setVisibility(View.VISIBLE);
                this.activity.nge77Text.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                this.activity.statusText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            }
        }
    }
}
