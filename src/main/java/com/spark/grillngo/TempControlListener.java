/*
 * Applies temperature-dial input to GrillnGoDataActivity: selectedItem 1 edits the target
 * temperature, and 2 edits the regular oven temperature and sets convection to 90% of it.
 * onTempChanging only updates the labels and restarts the idle timer. onTempSelected writes to the
 * device and calls sendTempData whatever selectedItem is.
 */
package com.spark.grillngo;

import com.spark.grillngo.view.MyTempControlView2;

class TempControlListener
  implements MyTempControlView2.TempChangeListener
{
  final GrillnGoDataActivity activity;

  TempControlListener(GrillnGoDataActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onTempSelected(int newTemp)
  {
    if (this.activity.selectedItem == 1) {
      this.activity.device.setTargetTemp(newTemp);
    }
    else if (this.activity.selectedItem == 2) {
        this.activity.device.setRegularOvenTemp(newTemp);
        // The cast truncates: 205 gives 184.5, which is stored as 184.
        this.activity.device.setConvectionOvenTemp((int) (newTemp * 0.9));
    }
    this.activity.sendTempData();
  }
  
  @Override
  public void onTempChanging(int newTemp)
  {
    // Every drag step restarts the idle count and clears the handler. timeoutTask is then posted
    // again 1000 ms out.
    this.activity.tickCount = 0;
    this.activity.handler.removeCallbacksAndMessages(null);
    this.activity.handler.postDelayed(this.activity.timeoutTask, 1000L);
    if (this.activity.selectedItem == 1)
    {
      this.activity.targetTempView.setText(newTemp + "°");
      return;
    }
    if (this.activity.selectedItem == 2)
    {
      this.activity.regularTempView.setText(newTemp + "°");
      this.activity.convectionTempView.setText((int) (newTemp * 0.9) + "°");
    }
  }
}
