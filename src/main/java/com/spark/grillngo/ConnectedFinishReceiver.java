package com.spark.grillngo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes its activity when FINISH_ACTIVITY_ACTION arrives. SettingActivity sends it after a scan
 * connects.
 */
class ConnectedFinishReceiver
  extends BroadcastReceiver
{
  final ConnectedParentActivit activity;

  ConnectedFinishReceiver(ConnectedParentActivit paramConnectedParentActivit)
  {
    this.activity = paramConnectedParentActivit;
  }
  
  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    String action = paramIntent.getAction();
    if ("com.spark.grillngo.FINISH_ACTIVITY_ACTION".equals(action)) {
      this.activity.finish();
    }
  }
}
