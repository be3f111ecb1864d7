/*
 * Robolectric tests for the cooking screens: choosing meat and doneness, redirecting while
 * unlinked, the temperature dials and the main pager. setUp marks the link as connected, so every
 * screen stays open unless a test resets that state. Screens are chained by taking each started
 * intent from the shadow application and building the next activity from it. Results are checked
 * in the shared CookerStateManager, in on-screen text and in the newest SET_DATA broadcast.
 */
package com.spark.grillngo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.spark.grillngo.device.CookerStateManager;
import com.spark.grillngo.service.BaseConnService;
import com.spark.grillngo.view.DashboardCircleCustomView;
import com.spark.grillngo.view.MyTempControlView2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private Application app;
    private CookerStateManager cooker;

    @Before
    public void setUp() {
        app = (Application) TestProbe.phone();
        // Setting 2 is treated as linked here; the test that expects a redirect sets it back to 0.
        BaseConnService.connectionState = 2;
        cooker = CookerStateManager.getInstance();
    }

    private Intent next(Class<? extends Activity> expected) {
        // Pops the oldest started intent; if nothing was started this returns null and the next
        // line throws.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private <T extends Activity> T open(Class<T> type) {
        // Building from the intent the previous screen sent passes along its extras, such as the
        // chosen meat.
        return Robolectric.buildActivity(type, next(type)).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void touch(View view, int action, float x, float y) {
        // Both times come from the shadow clock, which idleFor moves forward, so each gesture
        // carries up-to-date times.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Drags the dial through the given points, relative to its centre. */
    private static void drag(View dial, float... points) {
        // The view must already be laid out, otherwise both centre coordinates are 0.
        float cx = dial.getWidth() / 2;
        float cy = dial.getHeight() / 2;
        touch(dial, MotionEvent.ACTION_DOWN, cx + points[0], cy + points[1]);
        // Points come in x, y pairs after the first pair, which is the down position; the up event
        // repeats the last pair.
        for (int i = 2; i < points.length; i += 2) {
            touch(dial, MotionEvent.ACTION_MOVE, cx + points[i], cy + points[i + 1]);
        }
        touch(dial, MotionEvent.ACTION_UP, cx + points[points.length - 2], cy + points[points.length - 1]);
    }

    private int sentTargetC() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Searches from the newest broadcast back, so the most recent target wins; -1 means no
        // SET_DATA was sent or it had no Celsius extra.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("com.spark.grillngo.service.conn.SET_DATA".equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("HrServiceBt004_new.TEMP_C_EXTRA", -1);
            }
        }
        return -1;
    }

    @Test
    public void meatAndDonenessSetTheTargetFromTheTable() {
        Robolectric.buildActivity(ConnectedActivity.class).setup().get().findViewById(R.id.btn_ll).performClick();
        MeatTypeActivity meat = open(MeatTypeActivity.class);
        // Beef offers rare, and rare sets 60°, both on screen and in the broadcast; chicken hides
        // rare and well done gives 82°.
        meat.findViewById(R.id.beef_ll).performClick();
        CookTableActivity table = open(CookTableActivity.class);
        assertEquals(View.VISIBLE, table.findViewById(R.id.rare_ll).getVisibility());
        table.findViewById(R.id.rare_ll).performClick();
        GrillnGoDataActivity data = open(GrillnGoDataActivity.class);
        assertEquals("60°", text(data, R.id.target_temp_tv));
        assertEquals(60, sentTargetC());

        meat.findViewById(R.id.chicken_ll).performClick();
        table = open(CookTableActivity.class);
        assertEquals(View.GONE, table.findViewById(R.id.rare_ll).getVisibility());
        table.findViewById(R.id.well_done_ll).performClick();
        assertEquals("82°", text(open(GrillnGoDataActivity.class), R.id.target_temp_tv));

        cooker.setTargetTemp(70);
        // Skipping with next keeps the target already set, 70, rather than taking one from the
        // table.
        meat.findViewById(R.id.next_page_ib).performClick();
        table = open(CookTableActivity.class);
        assertEquals(View.VISIBLE, table.findViewById(R.id.next_page_ib).getVisibility());
        table.findViewById(R.id.next_page_ib).performClick();
        assertEquals("70°", text(open(GrillnGoDataActivity.class), R.id.target_temp_tv));
    }

    @Test
    public void withoutALinkEachCookScreenReturnsToConnect() {
        BaseConnService.connectionState = 0;
        Class<?>[] screens = {ConnectedActivity.class, MeatTypeActivity.class, CookTableActivity.class, GrillnGoDataActivity.class};
        // With the link down, every screen opens the connect screen and finishes itself, and a
        // finish broadcast goes out.
        for (Class<?> type : screens) {
            Activity screen = Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().get();
            next(ConnectActivity.class);
            assertTrue(type.getSimpleName(), screen.isFinishing());
        }
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.spark.grillngo.FINISH_ACTIVITY_ACTION".equals(i.getAction())));
    }

    @Test
    public void theDialSetsTargetAndOvenThenLocks() {
        GrillnGoDataActivity data = Robolectric.buildActivity(GrillnGoDataActivity.class).setup().get();
        MyTempControlView2 dial = data.findViewById(R.id.temp_control_view);
        // r is a quarter of the dial's width, so (r, 0) and (0, r) lie inside the dial, right of
        // and below its centre.
        float r = dial.getWidth() / 4;
        data.findViewById(R.id.target_ll).performClick();
        // A quarter turn from the right to below the centre sets the target to 90.
        drag(dial, r, 0, 0, r);
        assertEquals("90°", text(data, R.id.target_temp_tv));
        assertEquals(90, cooker.getTargetTemp());
        assertEquals(90, sentTargetC());

        data.findViewById(R.id.oven_temp_ll).performClick();
        // This path sets the regular oven to 350, and the convection label follows at 315.
        drag(dial, r, 0, 0, r, -r, 0, r, -2 * r, r, -1);
        assertEquals(350, cooker.getRegularOvenTemp());
        assertEquals(315, cooker.getConvectionOvenTemp());
        assertEquals("315°", text(data, R.id.convection_oven_temp_tv));

        // After 61 quiet seconds the dial locks, so a later drag leaves the oven at 350.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        drag(dial, 0, r, r, 0);
        assertEquals(350, cooker.getRegularOvenTemp());

        MyTempControlView2 ranged = new MyTempControlView2(app);
        ranged.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        ranged.layout(0, 0, 300, 300);
        int[] selected = {-1};
        ranged.setOnTempChangeListener(new MyTempControlView2.TempChangeListener() {
            public void onTempChanging(int newTemp) {
            }

            public void onTempSelected(int newTemp) {
                selected[0] = newTemp;
            }
        });
        float[] fullTurn = new float[20];
        // Ten points at 45° steps sweep from 0° to 405°, more than one full circle around the
        // centre of a 300 × 300 dial.
        for (int i = 0; i < 10; i++) {
            fullTurn[2 * i] = (float) (100 * Math.cos(Math.toRadians(45 * i)));
            fullTurn[2 * i + 1] = (float) (100 * Math.sin(Math.toRadians(45 * i)));
        }
        // With a 0–100 range the turn stops at 100, while with 0–500 it selects 350.
        ranged.setTemp(0, 100, 0);
        drag(ranged, fullTurn);
        assertEquals("a full turn stops at the top of the range", 100, selected[0]);
        ranged.setTemp(0, 500, 0);
        drag(ranged, fullTurn);
        assertEquals(350, selected[0]);
    }

    @Test
    public void pagerGoesMeatDonenessDashboardAndTheDialHoldsIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Beef moves the pager to page 1 and rare moves it to page 2.
        main.findViewById(R.id.beef_ll).performClick();
        assertEquals(1, main.viewPager.getCurrentItem());
        main.findViewById(R.id.rare_ll).performClick();
        assertEquals(2, main.viewPager.getCurrentItem());

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Custom leaves the pager with two pages on page 1, and rare is gone from the tree; the
        // 100 ms idle lets the page change finish.
        main.findViewById(R.id.custom_ll).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, main.pagerAdapter.getCount());
        assertEquals(1, main.viewPager.getCurrentItem());
        assertEquals(2, main.viewPager.getChildCount());
        assertNull(main.findViewById(R.id.rare_ll));

        DashboardCircleCustomView dial = main.degreeView;
        // The dial is drawn once into a throwaway bitmap before any touch is sent.
        dial.draw(new Canvas(Bitmap.createBitmap(dial.getWidth(), dial.getHeight(), Bitmap.Config.ARGB_8888)));
        float cx = dial.getWidth() / 2;
        float cy = dial.getHeight() / 2;
        main.findViewById(R.id.target_ll).performClick();
        // A down below and right of the centre is refused, while a down just above it starts a
        // drag; moving to the upper left reads 45.
        assertFalse("below the upright pointer", dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cx + 60, cy + 40, 0)));
        touch(dial, MotionEvent.ACTION_DOWN, cx, cy - 10);
        touch(dial, MotionEvent.ACTION_MOVE, cx - 40, cy - 40);
        assertEquals("45", text(main, R.id.target_temp_tv));
        // During the drag the pager refuses moves, and after the up it takes touches again.
        assertFalse(main.viewPager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0)));
        touch(dial, MotionEvent.ACTION_UP, cx - 40, cy - 40);
        assertTrue(main.viewPager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
    }
}
