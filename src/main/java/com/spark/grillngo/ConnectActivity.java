/*
 * Start screen for the device connection. On creation it reads a saved device address from private
 * preferences, registers a broadcast receiver and starts the connection service. On resume it
 * either jumps straight to the connected screen when the service reports state 2, or schedules a
 * delayed reconnect task when an address was saved. The pending task is cancelled on pause, on
 * destroy and when the user opens the search screen.
 */
package com.spark.grillngo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.spark.grillngo.log.MyLog;
import com.spark.grillngo.service.ControlConnService2;
import com.spark.grillngo.service.HrServiceBt004_new;

public class ConnectActivity extends ParentActivity {

    Handler launchHandler = new Handler();
    Runnable reconnectTask = new ConnectLaunchTask(this);
    SharedPreferences prefs;
    String savedAddress;
    boolean connected;
    /**
     * Static, so it is shared by every instance; it is set true in onPause and reset to false in
     * onDestroy.
     */
    public static boolean paused;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ll:
                // Drops the pending reconnect task so it cannot fire after the user chose to
                // search manually.
                launchHandler.removeCallbacksAndMessages(null);
                startActivity(new Intent(this, SearchingActivity.class));
                break;
            case R.id.menu_ib:
                // Settings open only when no device address was saved.
                if (!connected) {
                    startActivity(new Intent(this, SettingActivity.class));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect);
        prefs = getApplicationContext().getSharedPreferences("com.spark.grillngo.ConnectActivity.SHARE_PRE_STR", MODE_PRIVATE);
        savedAddress = prefs.getString("ConnectedActivity.PREF_ADDRESS", null);
        // When no address is stored, connected stays false and onResume schedules no reconnect.
        if (savedAddress != null) {
            connected = true;
        }
        MyLog.init(this);
        MyLog.setEnabled(true);

        initButtons();

        registerReceiver(receiver, buildIntentFilter());

        startServiceCompat(null, ControlConnService2.class);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        paused = false;
        launchHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(receiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        launchHandler.removeCallbacks(reconnectTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("ConnectActivity", "重新打开ConnectActivity：" + HrServiceBt004_new.connectionState);
        // State 2 is treated as connected, so this screen is replaced by the connected screen
        // rather than kept beneath it.
        if (HrServiceBt004_new.connectionState == 2) {
            startActivity(new Intent(this, ConnectedActivity.class));
            this.finish();
        } else if (savedAddress != null && connected) {
            // Reconnect after 600 ms. onPause, onDestroy and the search button remove this
            // callback so it cannot run on a hidden or closed screen.
            launchHandler.postDelayed(reconnectTask, 600);
        }
    }

    @Override
    protected void initButtons() {
        super.initButtons();
    }

    private void startServiceCompat(String address, Class<?> svc) {
        Intent intent = new Intent(this, svc);
        // From Android 8.0 (API 26), background service starts are restricted, so the foreground
        // form is used; the started service must then call startForeground soon after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }
}
