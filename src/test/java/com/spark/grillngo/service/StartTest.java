/*
 * Robolectric tests of startup: the launcher intent opens ConnectActivity, which starts
 * ControlConnService2 in the foreground with a looping chirp. The menu button then leads to
 * SearchingActivity when a probe address is saved and to SettingActivity when none is, and the
 * screen hands off to ConnectedActivity when BaseConnService.connectionState is 2. The last test
 * creates, destroys and recreates the service in one process. Started activities and services are
 * read from shadowOf(app), and each getNext call takes the oldest start not yet read.
 */
package com.spark.grillngo.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.media.MediaPlayer;

import com.spark.grillngo.ConnectActivity;
import com.spark.grillngo.ConnectedActivity;
import com.spark.grillngo.MyApplication;
import com.spark.grillngo.R;
import com.spark.grillngo.SearchingActivity;
import com.spark.grillngo.SettingActivity;
import com.spark.grillngo.TestProbe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Application app;

    @Before
    public void setUp() {
        app = (Application) TestProbe.phone();
    }

    /**
     * A null intent gives null, so assertEquals reports the missing start; an intent with no
     * component would still throw here.
     */
    private static String nameOf(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void launcherOpensRunsTheServiceAndSearchesForTheSavedProbe() {
        TestProbe.saveAddress(app, TestProbe.ADDRESS);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ConnectActivity.class.getName(), nameOf(launch));
        ConnectActivity screen = Robolectric.buildActivity(ConnectActivity.class, launch).setup().get();
        assertTrue(app instanceof MyApplication);
        // ShadowLog keeps Log output, so this checks that a resume line for ConnectActivity was
        // logged under that tag during setup().
        assertTrue(ShadowLog.getLogsForTag("AppLifecycleCallbacks").toString().contains("onActivityResumed: ConnectActivity"));

        // Robolectric only records the startService call; the service is then built by hand from
        // the recorded intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ControlConnService2.class.getName(), nameOf(started));
        ControlConnService2 service = Robolectric.buildService(ControlConnService2.class, started).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("GrillnGo One is running", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(19052, shadowOf(service).getLastForegroundNotificationId());
        assertTrue(service.chirpPlayer.isLooping());
        assertTrue(ControlConnService2.running);

        screen.findViewById(R.id.menu_ib).performClick();
        // Nothing starts at once on the menu click, and SearchingActivity starts only after the
        // main looper moves 600 ms, so that start is posted with a delay of at most 600 ms.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(SearchingActivity.class.getName(), nameOf(shadowOf(app).getNextStartedActivity()));
        screen.findViewById(R.id.btn_ll).performClick();
        assertEquals(SearchingActivity.class.getName(), nameOf(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void launcherWithoutSavedProbeOffersSettingsAndWithALinkSkipsAhead() {
        ConnectActivity screen = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        // A full second lets any delayed start run, and none may come when no address is saved.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(app).getNextStartedService();
        assertNull(shadowOf(app).getNextStartedActivity());
        screen.findViewById(R.id.menu_ib).performClick();
        assertEquals(SettingActivity.class.getName(), nameOf(shadowOf(app).getNextStartedActivity()));

        // This field is static, so it is set before the second screen is built, and it stays 2
        // after the test ends.
        BaseConnService.connectionState = 2;
        ConnectActivity linked = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        assertEquals(ConnectedActivity.class.getName(), nameOf(shadowOf(app).getNextStartedActivity()));
        assertTrue(linked.isFinishing());
    }

    @Test
    public void theServiceStartsTwiceInOneProcessAndAStopEndsTheChirp() {
        ServiceController<ControlConnService2> first = Robolectric.buildService(ControlConnService2.class).create();
        MediaPlayer player = first.get().chirpPlayer;
        // The private static thread is read before destroy, so that the thread made by the next
        // create can be compared with it.
        Thread chirp = ReflectionHelpers.getStaticField(ControlConnService2.class, "chirpThread");
        first.destroy();
        assertFalse(first.get().active);
        // Robolectric puts a released MediaPlayer in the END state, so this shows that destroy
        // released the chirp player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        ControlConnService2 again = Robolectric.buildService(ControlConnService2.class).create().get();
        assertTrue(again.chirpPlayer.isPlaying());
        assertNotSame(chirp, ReflectionHelpers.getStaticField(ControlConnService2.class, "chirpThread"));
    }
}
