package com.spark.grillngo;

import android.content.Intent;

class ConnectLaunchTask
  implements Runnable
{
  final ConnectActivity activity;

  ConnectLaunchTask(ConnectActivity paramConnectActivity)
  {
    this.activity = paramConnectActivity;
  }
  
  @Override
  public void run()
  {
    // Opens the search screen, then clears the activity's connected flag.
    Intent localIntent = new Intent(this.activity, SearchingActivity.class);
    this.activity.startActivity(localIntent);
    this.activity.connected = false;
  }
}
