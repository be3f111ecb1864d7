/*
 * Packs one reading into a Runnable so it can be posted to a handler and passed to
 * service.onTempReading on whatever thread runs it.
 */
package com.spark.grillngo.service;

/**
 * Hands one probe reading to the service on the main thread.
 */
class TempReadingTask implements Runnable
{
    final BaseService service;
    final int temp;

    TempReadingTask(BaseService service, int temp)
    {
        this.service = service;
        this.temp = temp;
    }

    @Override
    public void run()
    {
        service.onTempReading(temp);
    }
}
