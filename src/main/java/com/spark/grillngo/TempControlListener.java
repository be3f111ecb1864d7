package com.spark.grillngo;

import android.widget.TextView;

import com.spark.grillngo.device.CookerStateManager;
import com.spark.grillngo.view.MyTempControlView2;

class TempControlListener
  implements MyTempControlView2.TempChangeListener
{
  final GrillnGoDataActivity activity;

  TempControlListener(GrillnGoDataActivity paramGrillnGoDataActivity)
  {
    this.activity = paramGrillnGoDataActivity;
  }
  
  @Override
  public void onTempSelected(int paramInt)
  {
    // selectedItem 1 edits the target temperature. selectedItem 2 edits the regular oven.
    if (this.activity.selectedItem == 1) {
      this.activity.device.setTargetTemp(paramInt);
    }
    else if (this.activity.selectedItem == 2) {
        this.activity.device.setRegularOvenTemp(paramInt);
        CookerStateManager localCookerStateManager = this.activity.device;
        // Convection is 90% of regular, truncated. 350 gives 315, and 351 also gives 315 (315.9).
        double d1 = paramInt ;
        d1 *= 0.9;
        localCookerStateManager.setConvectionOvenTemp((int)d1);
    }
    // Sent after every selection, even when selectedItem matches neither branch.
    this.activity.sendTempData();
  }
  
  @Override
  public void onTempChanging(int paramInt)
  {
    // Every drag step restarts the idle count and clears the handler. resetRunnable is then posted
    // again 1000 ms out.
    this.activity.tickCount = 0;
    this.activity.handler.removeCallbacksAndMessages(null);
    this.activity.handler.postDelayed(this.activity.resetRunnable, 1000L);
    if (this.activity.selectedItem == 1)
    {
      this.activity.targetTempView.setText(paramInt + "°");
      return;
    }
    if (this.activity.selectedItem == 2)
    {
      this.activity.regularTempView.setText(paramInt + "°");
      TextView localTextView = this.activity.convectionTempView;
      // Uses the same 90% truncation as onTempSelected, so the preview matches the stored value.
      double d = paramInt;
      d *= 0.9D;
      localTextView.setText((int)d + "°");
    }
  }
}
