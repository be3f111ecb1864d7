package com.spark.grillngo;

import com.spark.grillngo.view.DashboardCircleCustomView;

class DashboardDegreeListener
  implements DashboardCircleCustomView.DegreeChangeListener
{
  final MainActivity activity;

  DashboardDegreeListener(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }
  
  @Override
  public void onDegreeMove(int paramInt)
  {
    // Shows the raw degree with no unit.
    this.activity.targetTempTv.setText(paramInt + "");
  }
  
  @Override
  public void onTouchEnd(int paramInt)
  {
    // Unlocks paging that onTouchStart or the target tap locked, so the drag does not turn the
    // page.
    this.activity.viewPager.setNoScroll(false);
  }
  
  @Override
  public void onTouchStart(int paramInt)
  {
    this.activity.viewPager.setNoScroll(true);
  }
}
