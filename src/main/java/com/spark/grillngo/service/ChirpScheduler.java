/*
 * Runs a background loop while service.active is true. Every 10 seconds it reads the local hour
 * and minute and then starts or pauses the service's silent looping chirpPlayer. It runs on the
 * thread that ControlConnService2 creates. It checks chirpPlayer for null before each use, so it
 * does nothing until the player exists.
 */
package com.spark.grillngo.service;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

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
                // HH is the two-digit 24-hour clock, so 2 pm compares as "14" and 3 am as "03".
                Date date = Calendar.getInstance().getTime();
                SimpleDateFormat hourFormat=new SimpleDateFormat("HH");
                SimpleDateFormat minuteFormat=new SimpleDateFormat("mm");
                String hour=hourFormat.format(date);
                String minute=minuteFormat.format(date);

                // resume the silent loop from minute 45 of every third hour
                if ((hour.equals("02")||hour.equals("05")||hour.equals(
                        "08")||hour.equals("11")||hour.equals("14")
                        ||hour.equals("17")||hour.equals("20")||
                        hour.equals("23")))
                {
                    // Example: at 14:50 minute 50 is at least 45, so a paused player is started;
                    // at 14:30 nothing changes.
                    if (Integer.parseInt(minute)>=45)
                    {
                        if (service.chirpPlayer != null &&
                                !service.chirpPlayer.isPlaying())
                            service.chirpPlayer.start();
                    }
                }

                // pause it again after minute 15 of the following hour
                if (hour.equals("03")||hour.equals("06")||hour.equals(
                        "09")||hour.equals("12")||hour.equals("15")
                        ||hour.equals("18")||hour.equals("21")||hour.equals(
                        "24")||hour.equals("00"))
                {
                    // The test is strictly greater than 15: at 15:15 the player keeps playing, at
                    // 15:16 it is paused. From minute 0 to 15 of these hours its state is left as
                    // it was.
                    if (Integer.parseInt(minute)>15)
                    {
                        if (service.chirpPlayer != null &&
                                service.chirpPlayer.isPlaying())
                            service.chirpPlayer.pause();
                    }
                }

                try
                {
                    // The 10 s sleep sets how quickly the loop reacts, both to the time windows
                    // and to active being cleared.
                    Thread.sleep(10000);
                }
                catch (InterruptedException e)
                {
                    // An interrupt is only logged; the loop continues for as long as active is
                    // true.
                    e.printStackTrace();
                }
            }
        }
    }
