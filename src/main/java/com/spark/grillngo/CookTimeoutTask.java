/*
 * Once-per-second idle counter for GrillnGoDataActivity: each run increments tickCount and reposts
 * itself, and at 60 ticks it disables touch on the temperature control instead.
 */
package com.spark.grillngo;

class CookTimeoutTask
  implements Runnable
{
  final GrillnGoDataActivity activity;

  CookTimeoutTask(GrillnGoDataActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    this.activity.tickCount += 1;
    if (this.activity.tickCount >= 60) {
      this.activity.tempControlView.setTouchEnable(false);
    } else {
      this.activity.handler.postDelayed(this, 1000L);
    }
  }
}
