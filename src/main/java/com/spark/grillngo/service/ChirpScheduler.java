package com.spark.grillngo.service;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Polls the clock every 10 s and switches the silent chirp loop on and off by hour and minute.
 */
class ChirpScheduler implements Runnable
    {
        final ControlConnService2   service;

        ChirpScheduler(ControlConnService2 service)
        {
            this.service = service;
        }

        @Override
        public void run()
        {
            while(service.active)
            {
                Date date = Calendar.getInstance().getTime();
                // "HH" gives zero-padded 24-hour values "00" to "23" in the device time zone,
                // matching the string comparisons below.
                SimpleDateFormat sdf=new SimpleDateFormat("HH");
                SimpleDateFormat sdf2=new SimpleDateFormat("mm");
                String s_time=sdf.format(date);
                String mm_time=sdf2.format(date);

                // resume the silent loop from minute 45 of every third hour
                if ((s_time.equals("02")||s_time.equals("05")||s_time.equals(
                        "08")||s_time.equals("11")||s_time.equals("14")
                        ||s_time.equals("17")||s_time.equals("20")||
                        s_time.equals("23")))
                {
                    // Example: the loop resumes at 14:45, keeps playing through 15:15 and pauses
                    // from 15:16, about 31 minutes in every three hours.
                    if (Integer.parseInt(mm_time)>=45)
                    {
                        // The null check is needed because this thread is started before the
                        // player is created.
                        if (service.chirpPlayer != null &&
                                !service.chirpPlayer.isPlaying())
                            service.chirpPlayer.start();
                    }
                }

                // pause it again after minute 15 of the following hour
                if (s_time.equals("03")||s_time.equals("06")||s_time.equals(
                        "09")||s_time.equals("12")||s_time.equals("15")
                        ||s_time.equals("18")||s_time.equals("21")||s_time.equals(
                        "24")||s_time.equals("00"))
                {
                    if (Integer.parseInt(mm_time)>15)
                    {
                        if (service.chirpPlayer != null &&
                                service.chirpPlayer.isPlaying())
                            service.chirpPlayer.pause();
                    }
                }

                try
                {
                    // With a 10 s poll, each switch happens within 10 s of its boundary minute.
                    Thread.sleep(10000);
                }
                catch (InterruptedException e)
                {
                    // An interrupt does not end the loop. Only service.active does.
                    e.printStackTrace();
                }
            }
        }
    }
