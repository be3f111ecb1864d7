/*
 * Connects the dashboard dial to MainActivity: during a drag it copies the dial's degree into
 * targetTempTv, and it calls setNoScroll(true) when a touch starts and setNoScroll(false) when it
 * ends.
 */
package com.spark.grillngo;

import com.spark.grillngo.view.DashboardCircleCustomView;

class DashboardDegreeListener
  implements DashboardCircleCustomView.DegreeChangeListener
{
  final MainActivity activity;

  DashboardDegreeListener(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onDegreeMove(int degree)
  {
    this.activity.targetTempTv.setText(degree + "");
  }
  
  @Override
  public void onTouchEnd(int degree)
  {
    this.activity.viewPager.setNoScroll(false);
  }
  
  @Override
  public void onTouchStart(int degree)
  {
    this.activity.viewPager.setNoScroll(true);
  }
}
