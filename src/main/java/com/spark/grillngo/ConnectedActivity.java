/*
 * Screen shown once the service reports a connection; its main button moves on to meat-type
 * selection and closes this screen. It registers the broadcast receiver on create and unregisters
 * it on destroy, logging the service's connection state at both points.
 */
package com.spark.grillngo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.spark.grillngo.service.HrServiceBt004_new;

public class ConnectedActivity extends ParentActivity {

    boolean cancelApp = true;
    private String tag = ConnectedActivity.class.getSimpleName();

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ll:
                // Cleared before leaving, so the flag logged in onDestroy shows the screen closed
                // by moving forward.
                cancelApp = false;
                Intent intent = new Intent(this, MeatTypeActivity.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so going back from meat-type
                // selection does not return here.
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connected);
        initButtons();
        registerReceiver(receiver, buildIntentFilter());
        Log.e(tag, "onCreate()    HrServiceBt004_new.mConnectionState=" + HrServiceBt004_new.connectionState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(tag, "onDestroy()    HrServiceBt004_new.mConnectionState=" + HrServiceBt004_new.connectionState + "    cancelApp:" + cancelApp);
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initButtons() {
        super.initButtons();
    }
}
