package com.spark.grillngo;

class DotCarouselTask implements Runnable {
    final ParentActivity activity;

    DotCarouselTask(ParentActivity paramParentActivity) {
        this.activity = paramParentActivity;
    }

    @Override
    public void run() {
        this.activity.updateDots();
        this.activity.handler.postDelayed(this, 300L);
    }
}
