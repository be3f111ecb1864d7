/*
 * Runs in the foreground and turns Bluetooth adapter changes and connect or disconnect orders into
 * starting or stopping HrServiceBt004_new. onCreate registers ControlReceiver for the two order
 * actions and ACTION_STATE_CHANGED. It then posts an ongoing notification and starts a silent
 * looping chirp player, plus a ChirpScheduler thread that pauses and resumes that player.
 * ControlReceiver calls updateConnection or startOrStopService, which pass the device address to
 * the started service as an extra. onDestroy ends the loop, releases the player and unregisters
 * the receiver.
 */
package com.spark.grillngo.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import com.spark.grillngo.ConnectActivity;
import com.spark.grillngo.R;
import com.spark.grillngo.log.MyLog;

public class ControlConnService2 extends Service
{
    static final String TAG=ControlConnService2.class.getSimpleName();
    /**
     * Set in onStartCommand and cleared in onDestroy; creation alone leaves it false.
     */
    public static boolean running=false;

    /**
     * The app's signature permission that senders of the order broadcasts need below API 33.
     */
    static final String ORDER_PERMISSION = "com.spark.grillngo.permission.ORDER";

    /**
     * Read by ChirpScheduler's loop on its own thread; once onDestroy clears it, the loop exits
     * after a sleep of at most 10 s.
     */
    boolean active=true;


    /**
     * Static, so it is shared by every instance of this service in the process. onDestroy ends it
     * and clears it, so the next instance starts its own.
     */
    private static Thread chirpThread;

    /**
     * Created once per instance in startForegroundAndChirp, looping at volume 0; ChirpScheduler
     * pauses and resumes it, and onDestroy releases it.
     */
    MediaPlayer chirpPlayer;
    /**
     * Built at field initialisation with this service, and registered in onCreate.
     */
    BroadcastReceiver receiver = new ControlReceiver(this);

    /**
     * Builds the notification on channel "grillngo", which is created first with high importance
     * on API 26 and later. Then it starts the chirp thread only when none exists, and the player
     * only when this instance has none.
     */
    private void startForegroundAndChirp()
    {
        androidx.core.app.NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel channel = new NotificationChannel("grillngo", "GrillnGo notification", NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);

            builder = new androidx.core.app.NotificationCompat.Builder(this, "grillngo");
        }
        else
        {
            builder = new androidx.core.app.NotificationCompat.Builder(this, "grillngo");
        }

        builder.setSmallIcon(R.mipmap.app_icon);
        builder.setContentTitle("GrillnGo One is running");
        builder.setColor(Color.GRAY);
        builder.setColor(Color.WHITE);
        builder.setOngoing(true);

        Intent contentIntent = new Intent(this, ConnectActivity.class);
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setContentIntent(PendingIntent.getActivity(this, 0,
                contentIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // 19052 is the notification id; posting another notification with the same id would
        // replace this one.
        startForeground(19052,
                builder.build());

        if (chirpThread == null)
        {
            chirpThread = new Thread(new ChirpScheduler(this));
            chirpThread.start();
        }

        if (chirpPlayer == null)
        {
            chirpPlayer = MediaPlayer.create(this, R.raw.chirp);
            chirpPlayer.setLooping(true);
            chirpPlayer.setVolume(0, 0);
            chirpPlayer.start();
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        MyLog.logVerbose(TAG, "onBind");
        // Returning null means clients cannot bind; the service is driven only by start commands
        // and broadcasts.
        return null;
    }

    @Override
    public void onCreate()
    {
        MyLog.logVerbose(TAG, "onCreate");
        super.onCreate();

        // Only this app's own broadcasts and system broadcasts such as ACTION_STATE_CHANGED reach
        // the receiver: from API 33 on it is not exported, before that senders need the app's
        // signature permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            registerReceiver(receiver, buildIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            registerReceiver(receiver, buildIntentFilter(), ORDER_PERMISSION, null);
        }

        // Called from onCreate, so the service goes to the foreground before any start command
        // arrives.
        startForegroundAndChirp();
    }

    @Override
    public void onDestroy()
    {
        MyLog.logVerbose(TAG, "onDestroy");
        super.onDestroy();
        running = false;
        // Ends the chirp loop and frees its player.
        active = false;
        chirpThread = null;
        chirpPlayer.release();
        chirpPlayer = null;
        unregisterReceiver(receiver);

        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        MyLog.logVerbose(TAG, "onStartCommand");
        running = true;
        // START_REDELIVER_INTENT has the system recreate the service after it is killed and
        // deliver the last intent again.
        return Service.START_REDELIVER_INTENT;
    }

    private IntentFilter buildIntentFilter()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.spark.grillngo.ORDER_CONNECT");
        intentFilter.addAction("com.spark.grillngo.ORDER_DISCONNECT");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return intentFilter;
    }

    /**
     * Reads the last saved address from the ConnectActivity preferences. With Bluetooth on, it
     * starts HrServiceBt004_new for that address; with Bluetooth off, it stops that service even
     * when no address is saved.
     */
    void updateConnection(boolean isBtConn)
    {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("com.spark.grillngo.ConnectActivity.SHARE_PRE_STR",
                Context.MODE_PRIVATE);
        String address = prefs.getString("ConnectedActivity.PREF_ADDRESS", null);

        startOrStopService(address, HrServiceBt004_new.class, isBtConn);
    }

    /**
     * Stopping ignores address, but starting needs one. Example: start=true with a null address
     * does nothing; start=false with a null address still stops the service.
     */
    final void startOrStopService(String address, Class<?> clazz, boolean start)
    {
        Intent conServiceIntent = new Intent(this, clazz);
        if (!start)
        {
            stopService(conServiceIntent);
            return;
        }
        else if (address==null)
        {
            return;
        }

        conServiceIntent.putExtra("com.spark.grillngo.DEVICE_ADDRESS",
                address);
        startService(conServiceIntent);
    }

    /**
     * Returns the state name in parentheses for log lines: STATE_ON gives "(STATE_ON)", and -1
     * from a missing extra gives "(UnKnown)".
     */
    String describeBtState(int state)
    {
        String stateStr="UnKnown";
        switch (state) {
            case BluetoothAdapter.STATE_OFF:
                stateStr = "STATE_OFF";
                break;
            case BluetoothAdapter.STATE_ON:
                stateStr = "STATE_ON";
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                stateStr = "STATE_TURNING_OFF";
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
                stateStr = "STATE_TURNING_ON";
                break;
        }

        return "("+stateStr+")";
    }

}
