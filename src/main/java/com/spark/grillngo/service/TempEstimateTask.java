/*
 * Runs periodically on estimateHandler and estimates the seconds until currentTempC reaches the
 * target, from its change since preTempC. A rise sets a fresh rate of diffTemp over one interval.
 * A flat reading keeps diffTemp but spreads it over noChangeTime plus elapsedTime. A fall sets
 * wasDropping and reuses the last rate. The result is stored in service.estiTime, and each run
 * reposts the task.
 */
package com.spark.grillngo.service;

import android.util.Log;

class TempEstimateTask implements Runnable
{
    final HrServiceBt004   service;

    TempEstimateTask(HrServiceBt004 service)
    {
        this.service = service;
    }

    @Override
    public void run()
    {
        int targetTemp = service.tempSetting.getTargetTemp();
        // While preTempC is -100, no estimate is computed and preTempC is not updated here, so the
        // run only reposts.
        if (service.preTempC != -100)
        {
            Log.e(HrServiceBt004.TAG, "计算预计时间(温度差):"+(service.currentTempC-service.preTempC)+"   " +
                    " 间隔时间："+service.elapsedTime+"    noChangeTime:"+service.noChangeTime+"    " +
                    "diffTemp:"+service.diffTemp);
            if (service.currentTempC>service.preTempC)
            {
                //温度升高
                service.diffTemp = service.currentTempC-service.preTempC;
                service.riseStartTempC =service.preTempC;
                service.wasDropping = false;
                // elapsedTime restarts at one interval, so the rate covers one sample. Example
                // with a 30 s interval: 50 to 56 gives 0.2 per second, and a target of 70 gives
                // (70-56)/0.2 = 70 s.
                service.elapsedTime = HrServiceBt004.estimateIntervalS;
                service.tempRate =
                        service.diffTemp/(double)service.elapsedTime;
                // A rise past the target gives 0, as the flat and falling branches do.
                service.estiTime = Math.max(0, (int)((targetTemp-service.currentTempC)/
                        service.tempRate));

                Log.e(HrServiceBt004.TAG, "estiTime:"+service.estiTime+"    preTempC:"+service.preTempC+"  currentTempC:"+service.currentTempC+"  targetTemp:"+targetTemp+"    " +
                        "time:"+service.elapsedTime);

                // Stores the length of the rising interval, so later flat samples add onto it.
                service.noChangeTime = service.elapsedTime;
                service.preTempC = service.currentTempC;
                Log.e(HrServiceBt004.TAG, "温度在升高(estiTime):"+service.estiTime);
            }
            else if (service.currentTempC==service.preTempC)
            {
                if (service.currentTempC>=targetTemp)
                {
                    Log.e(HrServiceBt004.TAG, "温度平稳，大于目标温度，预计时间为0。");
                    service.estiTime = 0;
                }
                else if (service.wasDropping)
                {
                    //之前的温度在下降，现在数据相同
                    Log.e(HrServiceBt004.TAG, "之前的数据在下降，现在数据平稳:"+service
                            .elapsedTime);
                    // After 7200 s of flat readings, estiTime becomes 359999 regardless of the
                    // rate.
                    if (service.elapsedTime >= 7200)
                    {
                        service.estiTime = 359999;
                    }
                    else if (service.riseStartTempC != -100)
                    {
                        // Example: diffTemp 6 over noChangeTime 30 plus elapsedTime 60 gives a
                        // rate of 6/90; at 56 with a target of 70 that is 14/(6/90) = 210 s.
                        int timeDiff=service.noChangeTime+service.elapsedTime;

                        Log.e(HrServiceBt004.TAG,
                              "数据不变时计算温度差:"+(timeDiff)+"    noChangeTime:"+service.noChangeTime+"    time:"+service.elapsedTime);

                        service.tempRate =
                                service.diffTemp/(double)timeDiff;
                        service.estiTime = (int)((targetTemp-service.currentTempC)/
                                service.tempRate);
                    }
                }
                else
                {
                    //之前的数据没有下降，现在数据相同。
                    Log.e(HrServiceBt004.TAG, "之前的数据没下降，现在数据平稳:"+service
                            .elapsedTime);
                    // Gives the same result as the wasDropping branch; only the log text differs.
                    if (service.elapsedTime >= 7200)
                    {
                        service.estiTime = 359999;
                    }
                    else if (service.riseStartTempC != -100)
                    {
                        int timeDiff=service.noChangeTime+service.elapsedTime;

                        Log.e(HrServiceBt004.TAG,
                              "数据不变时计算温度差:"+(timeDiff)+"    noChangeTime:"+service.noChangeTime+"    time:"+service.elapsedTime);

                        service.tempRate =
                                service.diffTemp/(double)timeDiff;
                        service.estiTime = (int)((targetTemp-service.currentTempC)/
                                service.tempRate);
                    }
                }
                // Each flat sample lengthens elapsedTime, which lowers the rate and raises the
                // estimate; preTempC stays as it is because the reading did not change.
                service.elapsedTime += HrServiceBt004.estimateIntervalS;
                Log.e(HrServiceBt004.TAG, "温度不变(estiTime):"+service.estiTime);
            }
            else
            {
                // Stays true until the next rise clears it.
                service.wasDropping = true;
                //温度在下降
                if (service.currentTempC>=targetTemp)
                {
                    //大于了目标温度
                    Log.e(HrServiceBt004.TAG, "温度在下降，但是仍然大于目标温度，所以预计时间还是0。");
                    service.estiTime = 0;
                }
                else
                {
                    Log.e(HrServiceBt004.TAG, "温度在下降："+service.elapsedTime);

                    // Reuses the tempRate from the last rise, so a lower currentTempC gives a
                    // longer estimate; timeDiff is only logged here.
                    if (service.riseStartTempC != -100)
                    {
                        int timeDiff=service.noChangeTime+service.elapsedTime;

                        Log.e(HrServiceBt004.TAG,
                              "数据不变时计算温度差:"+(timeDiff)+"    noChangeTime:"+service.noChangeTime+"    time:"+service.elapsedTime);

                        service.estiTime = (int)((targetTemp-service.currentTempC)/
                                service.tempRate);
                    }
                }
                service.elapsedTime += HrServiceBt004.estimateIntervalS;
                // Moves preTempC down with the fall, so the next comparison is against the lower
                // value.
                service.preTempC = service.currentTempC;
                Log.e(HrServiceBt004.TAG, "温度在下降(estiTime):"+service.estiTime);
            }
        }

        // Reposts on every run, the -100 case included; estimateIntervalS is in seconds, hence the
        // *1000.
        service.estimateHandler.postDelayed(this, HrServiceBt004.estimateIntervalS*
                1000);
    }
}
