/*
 * Advances ParentActivity's dot indicator one step, then reposts itself on the same handler every
 * 300 ms.
 */
package com.spark.grillngo;

class DotCarouselTask implements Runnable {
    final ParentActivity activity;

    DotCarouselTask(ParentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.updateDots();
        this.activity.handler.postDelayed(this, 300L);
    }
}
