/*
 * Feeds a random temperature from 100 to 199, with an estimated time of 100, into the singleton,
 * then reposts itself two seconds later.
 */
package com.spark.grillngo.device;

class TempUpdateTask implements Runnable {
    final CookerStateManager manager;

    TempUpdateTask(CookerStateManager manager) {
        this.manager = manager;
    }

    public void run() {
        int randomInt = RandomUtil.randomInt(100, 200);
        // updateTemp notifies the listeners, with the stored target.
        CookerStateManager.instance.updateTemp(randomInt, 100);
        this.manager.handler.postDelayed(this.manager.updateTask, 2000L);
    }
}
