/*
 * Runs the owning service's initDevice; BaseGattCallback starts it on a new Thread after a
 * supported device's services are discovered.
 */
package com.spark.grillngo.service;

class ServicesDiscoveredTask implements Runnable
    {
        final BaseGattCallback  gattCallback;

        ServicesDiscoveredTask(BaseGattCallback gattCallback)
        {
            this.gattCallback = gattCallback;
        }

        @Override
        public void run()
        {
            gattCallback.service.initDevice();
        }
    }
