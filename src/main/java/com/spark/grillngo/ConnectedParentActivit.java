/*
 * Base for screens that need a live connection. On each resume, if the service state is not 2 and
 * the screen is not settings, connect or searching, it opens the connect screen, broadcasts a
 * finish action and finishes itself.
 */
package com.spark.grillngo;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.appcompat.app.AppCompatActivity;

import com.spark.grillngo.service.HrServiceBt004_new;

public class ConnectedParentActivit extends AppCompatActivity {
    /**
     * Subclasses register this receiver with the filter from buildIntentFilter.
     */
    BroadcastReceiver receiver = new ConnectedFinishReceiver(this);


    public IntentFilter buildIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.spark.grillngo.FINISH_ACTIVITY_ACTION");
        return filter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (HrServiceBt004_new.connectionState != 2 && !getClass().getSimpleName().equals(SettingActivity.class.getSimpleName())
                && !getClass().getSimpleName().equals(ConnectActivity.class.getSimpleName())
                && !getClass().getSimpleName().equals(SearchingActivity.class.getSimpleName())) {
            //如果当前连接状态不是已连接到设备，且不是在SettingActivity、ConnectActivity、SearchingActivity中
            //跳转到ConnectActivity
            startActivity(new Intent(this, ConnectActivity.class));
            // Sends the same action that buildIntentFilter matches, so other screens that
            // registered the receiver with that filter receive it.
            Intent intent = new Intent("com.spark.grillngo.FINISH_ACTIVITY_ACTION");
            sendBroadcast(intent);
            finish();
        }
    }
}
