package com.spark.grillngo;

/**
 * Runs once a second. After 60 runs without a reset it turns off touch on the control and stops
 * reposting.
 */
class CookTimeoutTask
  implements Runnable
{
  final GrillnGoDataActivity activity;

  CookTimeoutTask(GrillnGoDataActivity paramGrillnGoDataActivity)
  {
    this.activity = paramGrillnGoDataActivity;
  }
  
  @Override
  public void run()
  {
    GrillnGoDataActivity localGrillnGoDataActivity = this.activity;
    localGrillnGoDataActivity.tickCount += 1;
    if (localGrillnGoDataActivity.tickCount >= 60) {
      localGrillnGoDataActivity.tempControlView.setTouchEnable(false);
    } else {
      localGrillnGoDataActivity.handler.postDelayed(this, 1000L);
    }
  }
}
