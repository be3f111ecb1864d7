/*
 * Sets forgotten before sending command 1 with an empty payload, so the flag is already set when
 * any reply arrives.
 */
package com.spark.grillngo.service;

class ForgetTask implements Runnable
    {
        final HrServiceBt004 service;
        ForgetTask(HrServiceBt004 service)
        {
            this.service = service;
        }

        @Override
        public void run()
        {
            service.forgotten = true;

            service.sendCommand(service.getServiceName(), service
                    .buildCommand(1, new int[0]), false);
        }
    }
