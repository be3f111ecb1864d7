/*
 * Handles command broadcasts for HrServiceBt004. Disconnect calls service.disconnect. Forget marks
 * the service forgotten, drops pending estimate callbacks and stops it. OAD mode is passed to
 * setOadMode. Set-data packs two trigger temperatures and a meat code into six byte values for
 * sendData.
 */
package com.spark.grillngo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.spark.grillngo.log.MyLog;

import java.util.ArrayList;

class HrCommandReceiver extends BroadcastReceiver
{
    final HrServiceBt004 service;
    HrCommandReceiver(HrServiceBt004 hrServiceBt004)
    {
        service = hrServiceBt004;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        final String action = intent.getAction();

        MyLog.logError(HrServiceBt004.TAG, "ACTION:"+action);
        if (action.equals("com.spark.grillngo.service.conn.ORDER_DISCONNECT"))
        {
            service.disconnect();
        }
        else if (action.equals("com.spark.grillngo.service.conn.ORDER_FORGET"))
        {
            service.forgotten =true;
            // removeCallbacksAndMessages(null) drops every pending runnable on estimateHandler,
            // including a queued TempEstimateTask, before the service stops.
            service.estimateHandler.removeCallbacksAndMessages(null);
            service.stopSelf();
        }
        else if (action.equals("com.spark.grillngo.service.conn.SET_OAD_MODE"))
        {
            service.setOadMode();
        }
        else if (action.equals("com.spark.grillngo.service.conn.SET_DATA"))
        {
            // Defaults of 85 and 185 apply when these extras are missing.
            int triggerTempC =
                    intent.getIntExtra("HrServiceBt004_new.TEMP_C_EXTRA",
                                       85);
            int triggerTempF =
                    intent.getIntExtra("HrServiceBt004_new.TEMP_F_EXTRA",
                                       185);

            int meatType=intent.getIntExtra("HrServiceBt004_new.MEAT_TYPE_EXTRA", 0);
            int maturityLevel=intent.getIntExtra("HrServiceBt004_new.MATURITY_LEVEL_EXTRA", 0);

            Log.e(HrServiceBt004.TAG, "meatType:"+meatType+"    maturityLevel:"+maturityLevel);

            // each value is sent as a high byte followed by a low byte
            ArrayList<Integer> writeData=new ArrayList<Integer>();
            // Each value is split into the bits above 8 and the low 8 bits: 185 becomes 0 and 185,
            // and 300 becomes 1 and 44.
            writeData.add(triggerTempC>>8);
            writeData.add(triggerTempC&0xff);

            writeData.add(triggerTempF>>8);
            writeData.add(triggerTempF&0xff);

            // 4000 remains when no pair below matches, such as meatType 0 or a level outside its
            // type's range. Codes run 4001 to 4013 in order: type 1 levels 0 to 2, type 2 levels 0
            // to 3, type 3 level 0, type 4 levels 0 to 1, type 5 levels 0 to 2.
            int meatData=4000;

            if (meatType==1)
            {
                if (maturityLevel==0)
                    meatData=4001;
                else if (maturityLevel==1)
                    meatData=4002;
                else if (maturityLevel==2)
                    meatData=4003;
            }
            else if (meatType==2)
            {
                if (maturityLevel==0)
                    meatData=4004;
                else if (maturityLevel==1)
                    meatData=4005;
                else if (maturityLevel==2)
                    meatData=4006;
                else if (maturityLevel==3)
                    meatData=4007;
            }
            else if (meatType==3)
            {
                if (maturityLevel==0)
                    meatData=4008;
            }
            else if (meatType==4)
            {
                if (maturityLevel==0)
                    meatData=4009;
                else if (maturityLevel==1)
                    meatData=4010;
            }
            else if (meatType==5)
            {
                if (maturityLevel==0)
                    meatData=4011;
                else if (maturityLevel==1)
                    meatData=4012;
                else if (maturityLevel==2)
                    meatData=4013;
            }

            // Example: meatType 2 with maturityLevel 1 gives 4005, which is sent as 15 and 165
            // (15*256+165 = 4005).
            writeData.add(meatData>>8);
            writeData.add(meatData&0xff);

            // Six entries in order: C high, C low, F high, F low, code high, code low.
            service.sendData(service.getServiceName(), writeData, true);
        }
    }
}
