/*
 * Broadcast receiver bound to one ConnectedParentActivit. It finishes that activity when
 * FINISH_ACTIVITY_ACTION arrives, which SettingActivity sends after a scan result, and it ignores
 * every other action.
 */
package com.spark.grillngo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConnectedFinishReceiver
  extends BroadcastReceiver
{
  final ConnectedParentActivit activity;

  ConnectedFinishReceiver(ConnectedParentActivit activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if ("com.spark.grillngo.FINISH_ACTIVITY_ACTION".equals(action)) {
      this.activity.finish();
    }
  }
}
