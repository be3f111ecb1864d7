/*
 * Retry step that runs on service.handler and reposts itself after getConnectTimeOut until
 * connectionState is 2. In state 1 it calls connect with the stored deviceAddress; in any other
 * state it calls reconnect.
 */
package com.spark.grillngo.service;

class ReconnectTask implements Runnable
    {
        final BaseConnService   service;

        ReconnectTask(BaseConnService service)
        {
            this.service = service;
        }

        @Override
        public void run()
        {
            // Removing queued copies first means this run leaves only its own repost on handler.
            service.handler.removeCallbacks(service.reconnectTask);

            // services already discovered
            if (service.connectionState== 2)
                return;

            // connected but still discovering
            if (service.connectionState
                    ==1)
            {
                service.connect(service.deviceAddress);
                service.handler.postDelayed(service.reconnectTask,
                        service.getConnectTimeOut(service.connectTimeout));
                return;
            }

            service.reconnect();
            service.handler.postDelayed(service.reconnectTask,
                    service.getConnectTimeOut(service.connectTimeout));
        }
    }
