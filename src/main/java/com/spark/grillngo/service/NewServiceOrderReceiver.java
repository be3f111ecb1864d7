/*
 * Receives order broadcasts for the newer service and acts on them: disconnecting, forgetting the
 * device, entering OAD mode, or sending settings. For settings it packs the Celsius and Fahrenheit
 * targets and a code for meat type and doneness into six byte values, each pair high byte first,
 * and hands them to sendData.
 */
package com.spark.grillngo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.spark.grillngo.log.MyLog;

import java.util.ArrayList;

class NewServiceOrderReceiver extends BroadcastReceiver
{
	final HrServiceBt004_new service;

	NewServiceOrderReceiver(HrServiceBt004_new newService)
	{
		service = newService;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		MyLog.logError(HrServiceBt004_new.TAG, "ACTION:" + action);
		if (action.equals("com.spark.grillngo.service.conn.ORDER_DISCONNECT"))
		{
			service.disconnect();
		}
		else if (action.equals("com.spark.grillngo.service.conn.ORDER_FORGET"))
		{
			service.forgotten = true;
			// Clears every pending callback on the handler, including the estimate task's next
			// run, before the service stops.
			service.handler.removeCallbacksAndMessages(null);
			service.stopSelf();
		}
		else if(action.equals("com.spark.grillngo.service.conn.SET_OAD_MODE"))
		{
			service.setOadMode();
		}
		else if (action.equals("com.spark.grillngo.service.conn.SET_DATA"))
		{
			int temperatureDegreeC = intent.getIntExtra("HrServiceBt004_new.TEMP_C_EXTRA", 85);
			int temperatureDegreeF = intent.getIntExtra("HrServiceBt004_new.TEMP_F_EXTRA", 185);
			int meatType = intent.getIntExtra("HrServiceBt004_new.MEAT_TYPE_EXTRA", 0);
			int maturity = intent.getIntExtra("HrServiceBt004_new.MATURITY_LEVEL_EXTRA", 0);
			
			Log.e(HrServiceBt004_new.TAG, "meatType:" + meatType + "    maturityLevel:" + maturity);
			
			ArrayList<Integer> data = new ArrayList<Integer>();
			data.add(temperatureDegreeC >> 8);
			// Casting to byte then masking yields the low byte as 0 to 255: 185 becomes -71, then
			// 185 again.
			data.add(((byte) temperatureDegreeC) & 0xFF);
			data.add(temperatureDegreeF >> 8);
			data.add(((byte) temperatureDegreeF) & 0xFF);
			// Any meat type or maturity without a matching case keeps the default 4000.
			int meatLevel = 4000;
			if (meatType == 1)
			{
				if (maturity == 0)
				{
					meatLevel = 4001;
				}
				else if (maturity == 1)
				{
					meatLevel = 4002;
				}
				else if (maturity == 2)
				{
					meatLevel = 4003;
				}
			}
			else if (meatType == 2)
			{
				if (maturity == 0)
				{
					meatLevel = 4004;
				}
				else if (maturity == 1)
				{
					meatLevel = 4005;
				}
				else if (maturity == 2)
				{
					meatLevel = 4006;
				}
				else if (maturity == 3)
				{
					meatLevel = 4007;
				}
			}
			else if (meatType == 3)
			{
				if (maturity == 0)
				{
					meatLevel = 4008;
				}
			}
			else if (meatType == 4)
			{
				if (maturity == 0)
				{
					meatLevel = 4009;
				}
				else if (maturity == 1)
				{
					meatLevel = 4010;
				}
			}
			else if (meatType == 5)
			{
				if (maturity == 0)
				{
					meatLevel = 4011;
				}
				else if (maturity == 1)
				{
					meatLevel = 4012;
				}
				else if (maturity == 2)
				{
					meatLevel = 4013;
				}
			}
			// E.g. type 2 with maturity 3 gives 4007, sent as 15 and 167.
			data.add(meatLevel >> 8);
			data.add(((byte) meatLevel) & 0xFF);
			service.sendData(service.getServiceName(), data, true);
		}
	}
}
