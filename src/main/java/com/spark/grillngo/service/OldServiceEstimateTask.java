/*
 * Self-rescheduling task that every CHECK_INTERVAL seconds compares the current reading with the
 * last one. A fall gives 0 at or above the oven temperature and 359999 below it; otherwise
 * estimateTime computes the result.
 */
package com.spark.grillngo.service;

import android.util.Log;

class OldServiceEstimateTask implements Runnable
{
	final HrServiceBt004_old service;

	OldServiceEstimateTask(HrServiceBt004_old oldService)
	{
		service = oldService;
	}

	@Override
	public void run()
	{
		final int ovenTemperature = service.settings.getRegularOvenTemp();
		if (service.preTempC != -100)
		{
			int diffTemp = service.currentTempC - service.preTempC;
			Log.e(HrServiceBt004_old.TAG, "计算预计时间(温度差):" + diffTemp);
			if(diffTemp < 0)
			{
				if(service.currentTempC >= ovenTemperature)
				{
					service.estiTime = 0;
				}
				else
				{
					service.estiTime = 359999;
				}
			}
			else
			{
				service.estiTime = (int) HrServiceBt004_old.estimateTime(service.preTempC, service.currentTempC, ovenTemperature);
				Log.e(HrServiceBt004_old.TAG, "estiTime:" + service.estiTime + "    preTempC:" + service.preTempC + "  currentTempC:" + service.currentTempC+"  ovenTemp:"+ovenTemperature);
			}
		}
		// Updated on every run, so a run that finds preTempC at -100 only records a reading.
		service.preTempC = service.currentTempC;
		service.handler.postDelayed(this, HrServiceBt004_old.CHECK_INTERVAL * 1000);
	}
}
