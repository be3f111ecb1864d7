/*
 * Runnable that, when run, opens SearchingActivity from the given ConnectActivity and then clears
 * that activity's connected flag.
 */
package com.spark.grillngo;

import android.content.Intent;

class ConnectLaunchTask
  implements Runnable
{
  final ConnectActivity activity;

  ConnectLaunchTask(ConnectActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    this.activity.startActivity(new Intent(this.activity, SearchingActivity.class));
    this.activity.connected = false;
  }
}
