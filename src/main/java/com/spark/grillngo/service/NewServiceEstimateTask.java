/*
 * Self-rescheduling task that, every CHECK_INTERVAL seconds, re-estimates the seconds left until
 * the service's current temperature reaches the target from settings. It reads and writes shared
 * fields on the service. The last rise (diffTemp over intervalTime) sets tempRate, flat readings
 * spread that rise over the growing time since, and falling readings keep the last rate. While
 * preTempC is still -100 it does nothing but reschedule itself.
 */
package com.spark.grillngo.service;

import android.util.Log;

class NewServiceEstimateTask implements Runnable
{
	final HrServiceBt004_new service;

	NewServiceEstimateTask(HrServiceBt004_new newService)
	{
		service = newService;
	}

	@Override
	public void run()
	{
		final int targetTemperature = service.settings.getTargetTemp();
		if (service.preTempC != -100)
		{
			Log.e(HrServiceBt004_new.TAG, "计算预计时间(温度差):" + (service.currentTempC - service.preTempC)  + "    间隔时间："+service.intervalTime+"    noChangeTime:"+service.noChangeTime+"    diffTemp:"+service.diffTemp);
			if(service.currentTempC > service.preTempC)//温度在升高
			{
				service.diffTemp = service.currentTempC - service.preTempC;
				
				// Marks that a rise has been seen; the flat and falling branches compute an
				// estimate only once baseTempC is no longer -100.
				service.baseTempC = service.preTempC;
				service.wasFalling = false;
				// A rise resets the elapsed time to one interval, so later flat and falling ticks
				// count from here.
				service.intervalTime = HrServiceBt004_new.CHECK_INTERVAL;
				service.tempRate = (double)service.diffTemp / service.intervalTime;
				// E.g. a rise of 3 over 30 s gives 0.1 per second, and 15 degrees short of target
				// gives 150 s. A rise past the target gives 0, as the flat and falling branches do.
				service.estiTime = Math.max(0, (int)((targetTemperature - service.currentTempC) / service.tempRate));
				Log.e(HrServiceBt004_new.TAG, "estiTime:" + service.estiTime + "    preTempC:" + service.preTempC + "  currentTempC:" + service.currentTempC+"  targetTemp:"+targetTemperature+"    time:"+service.intervalTime);
				// Remembers how long the rise took; later flat ticks add intervalTime to it to
				// spread diffTemp over the whole span.
				service.noChangeTime = service.intervalTime;
				service.preTempC = service.currentTempC;
				Log.e(HrServiceBt004_new.TAG, "温度在升高(estiTime):" + service.estiTime);
			}
			else if(service.currentTempC == service.preTempC)//温度不变
			{
				if(service.currentTempC >= targetTemperature)
				{
					Log.e(HrServiceBt004_new.TAG, "温度平稳，大于目标温度，预计时间为0。");
					service.estiTime = 0;
				}
				else
				{
					if(service.wasFalling)
					{
						Log.e(HrServiceBt004_new.TAG, "之前的数据在下降，现在数据平稳:"+service.intervalTime);
						// Past two hours without a new rise, the fixed value 359999 is reported
						// instead of a computed estimate.
						if(service.intervalTime >= 7200)//数据超过两小时不变就不计算剩余时间了
						{
							service.estiTime = 359999;
						}
						else
						{
							if(service.baseTempC != -100)
							{
								int noChangeTime = service.noChangeTime + service.intervalTime;
								Log.e(HrServiceBt004_new.TAG, "数据不变时计算温度差:" + noChangeTime + "    noChangeTime:"+service.noChangeTime+"    time:"+service.intervalTime);
								// E.g. diffTemp 3, noChangeTime 30 and intervalTime 60 give 3/90
								// per second, so being 15 degrees short gives 450 s.
								service.tempRate = (double)service.diffTemp / noChangeTime;
								service.estiTime = (int)((targetTemperature - service.currentTempC) / service.tempRate);
							}
						}
					}
					else
					{
						Log.e(HrServiceBt004_new.TAG, "之前的数据没下降，现在数据平稳:"+service.intervalTime);
						if(service.intervalTime >= 7200)//数据超过两小时不变就不计算剩余时间了
						{
							service.estiTime = 359999;
						}
						else
						{
							if(service.baseTempC != -100)
							{
								int noChangeTime = service.noChangeTime + service.intervalTime;
								Log.e(HrServiceBt004_new.TAG, "数据不变时计算温度差:" + noChangeTime + "    noChangeTime:"+service.noChangeTime+"    time:"+service.intervalTime);
								service.tempRate = (double)service.diffTemp / noChangeTime;
								service.estiTime = (int)((targetTemperature - service.currentTempC) / service.tempRate);
							}
						}
					}
				}
				// Each flat tick lengthens the span, lowering the rate and raising the next
				// estimate; preTempC needs no update because it already equals currentTempC.
				service.intervalTime += HrServiceBt004_new.CHECK_INTERVAL;
				Log.e(HrServiceBt004_new.TAG, "温度不变(estiTime):" + service.estiTime);
			}
			else if(service.currentTempC < service.preTempC)//温度在降低
			{
				service.wasFalling = true;
				if(service.currentTempC >= targetTemperature)
				{
					Log.e(HrServiceBt004_new.TAG, "温度在下降，但是仍然大于目标温度，所以预计时间还是0。");
					service.estiTime = 0;
				}
				else //降低小于预期温度
				{
					Log.e(HrServiceBt004_new.TAG, "温度在下降："+service.intervalTime);
					if(service.baseTempC != -100)
					{
						int noChangeTime = service.noChangeTime + service.intervalTime;
						Log.e(HrServiceBt004_new.TAG, "数据不变时计算温度差:" + noChangeTime + "    noChangeTime:"+service.noChangeTime+"    time:"+service.intervalTime);
						
						// Reuses the rate from the last rise or flat tick, so a fall below target
						// does not itself slow the estimate.
						service.estiTime = (int)((targetTemperature-service.currentTempC) / service.tempRate);
					}
				}
				service.intervalTime += HrServiceBt004_new.CHECK_INTERVAL;
				service.preTempC = service.currentTempC;
				Log.e(HrServiceBt004_new.TAG, "温度在下降(estiTime):" + service.estiTime);
			}
		}
		// CHECK_INTERVAL is in seconds, so it is scaled to milliseconds; the task keeps re-posting
		// itself until the handler's callbacks are removed.
		service.handler.postDelayed(this, HrServiceBt004_new.CHECK_INTERVAL * 1000);
	}
}
