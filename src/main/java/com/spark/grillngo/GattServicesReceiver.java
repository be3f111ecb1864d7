/*
 * Ends the search screen once GATT services are discovered. It saves the address in preferences,
 * stops scanning and broadcasts an order to finish activities. It then either returns to a
 * foreground settings screen, flagging it as connected, or opens the connected screen. Other
 * actions are ignored.
 */
package com.spark.grillngo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class GattServicesReceiver extends BroadcastReceiver {
    final SearchingActivity activity;

    GattServicesReceiver(SearchingActivity searchingActivity) {
        this.activity = searchingActivity;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.spark.grillngo.service.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
            // savedAddress is the address DeviceFoundTask last ordered a connection to.
            this.activity.prefs.edit().putString("ConnectedActivity.PREF_ADDRESS", this.activity.savedAddress).apply();
            this.activity.setScanning(false);
            if (SettingActivity.isForeground) {
                SettingActivity.wasConnected = true;
                this.activity.sendBroadcast(new Intent("com.spark.grillngo.FINISH_ACTIVITY_ACTION"));
                this.activity.finish();
                return;
            }
            this.activity.sendBroadcast(new Intent("com.spark.grillngo.FINISH_ACTIVITY_ACTION"));
            Intent connectedIntent = new Intent(this.activity, ConnectedActivity.class);
            this.activity.startActivity(connectedIntent);
            this.activity.finish();
        }
    }
}
