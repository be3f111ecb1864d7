/*
 * Robolectric tests for the chart screens, the log output and the custom views. Chart screens run
 * a background task that emits one point per second; ticks() sleeps and then drains the main
 * looper until a series reaches an exact size, and closeCharts destroys each opened screen so that
 * its task ends. Static chart fields are reset before each test because they outlive the
 * activities. The view tests measure, lay out and draw into bitmaps, then drive touches, and read
 * private state through ReflectionHelpers.
 */
package com.spark.grillngo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.spark.grillngo.device.CookerStateManager;
import com.spark.grillngo.log.MyLog;
import com.spark.grillngo.log.MyLogContentProvider;
import com.spark.grillngo.view.DashboardCircleView;
import com.spark.grillngo.view.MultiTouchView;
import com.spark.grillngo.view.MyView;
import com.spark.grillngo.view.Rview;
import com.spark.grillngo.view.StrokeTextView_connect;

import no.nordicsemi.android.log.LocalLogSession;
import no.nordicsemi.android.log.LogContract;
import no.nordicsemi.android.log.Logger;

import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Native graphics mode makes Canvas draw real pixels, which painted() depends on to tell a drawn
 * view from a blank one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartsLogsViewsTest {
    private final List<ActivityController<?>> charts = new ArrayList<>();
    private Context app;
    private CookerStateManager cooker;

    @Before
    public void setUp() {
        app = TestProbe.phone();
        cooker = CookerStateManager.getInstance();
        // The screens keep these values in static fields, so a reading or marker from an earlier
        // test would otherwise carry over into this one.
        CurrentNewActivity.currentValue = CurrentNewActivity.elapsedSeconds = 0;
        CurrentNewActivity.markerC = CurrentNewActivity.markerF = 1;
        FofChartViewActivity.currentValue = FofChartViewActivity.elapsedSeconds = 0;
        FofChartViewActivity.markerC = FofChartViewActivity.markerF = 1;
    }

    /** Ends each chart task, which otherwise holds AsyncTask's serial executor for good. */
    @After
    public void closeCharts() {
        for (ActivityController<?> chart : charts) {
            chart.destroy();
        }
    }

    private <T extends Activity> T chart(Class<T> type) {
        // setup() runs the activity through create, start and resume, so its chart task has
        // already started when the controller is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        charts.add(controller);
        return controller.get();
    }

    /** Lets the chart task's one-a-second ticks reach the main looper until the series holds count points. */
    private static XYSeries ticks(Activity screen, String field, int count) throws InterruptedException {
        XYSeries series = ReflectionHelpers.getField(screen, field);
        // Waits at most 400 × 10 ms, about four seconds, and idles the main looper after each
        // sleep so that posted ticks can land. The equality check afterwards fails on a timeout
        // and also on a series that has run past count.
        for (int i = 0; i < 400 && series.getItemCount() < count; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(count, series.getItemCount());
        return series;
    }

    private static double last(XYSeries series) {
        return series.getY(series.getItemCount() - 1);
    }

    private static boolean shown(Activity screen, int container) {
        return screen.findViewById(container).getVisibility() == View.VISIBLE;
    }

    private static Bitmap draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // Measuring with EXACTLY specs makes the layout size equal to the width and height asked
        // for, so the bitmap below has that size.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean painted(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The unsigned shift isolates the alpha byte with no sign extension; any pixel that is not
        // fully transparent counts as painted, and an empty canvas gives false.
        return Arrays.stream(pixels).anyMatch(pixel -> pixel >>> 24 != 0);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down and event times are both 0 and the meta state is 0; the event is never recycled,
        // which is fine inside a test.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void theLiveChartReplaysStoredReadingsAndAppendsNewOnesWithTheTarget() {
        // Two readings stored before the screen opens must be replayed as its first entries.
        cooker.setTargetTemp(70);
        cooker.updateTemp(60, 0);
        cooker.updateTemp(65, 0);
        CurrentActivity screen = Robolectric.buildActivity(CurrentActivity.class).setup().get();
        LineChart chart = screen.findViewById(R.id.chart1);
        YAxis left = chart.getAxisLeft();
        assertEquals(70f, left.getLimitLines().get(0).getLimit(), 0);

        cooker.setTargetTemp(80);
        // The entry's X comes out as 2, its position after the two replayed points, and not the
        // 100 passed here. The limit-line count stays 1, so a new target replaces the old line
        // instead of adding one.
        cooker.updateTemp(72, 100);
        List<Entry> entries = chart.getData().a(0).getEntries();
        assertEquals(3, entries.size());
        assertEquals(60f, entries.get(0).getY(), 0);
        assertEquals(65f, entries.get(1).getY(), 0);
        assertEquals(2f, entries.get(2).getX(), 0);
        assertEquals(72f, entries.get(2).getY(), 0);
        assertEquals(1, left.getLimitLines().size());
        assertEquals(80f, left.getLimitLines().get(0).getLimit(), 0);
    }

    @Test
    public void theUnitChartsPlotOncePerSecondInTheReadingsUnit() throws Exception {
        CurrentNewActivity screen = chart(CurrentNewActivity.class);
        // Waiting for the first tick, which is plotted before any reading arrives, makes the
        // reading below land in point 2, at x = 1.
        ticks(screen, "celsiusSeries", 1);
        cooker.updateTemp(80, 0);
        XYSeries c = ticks(screen, "celsiusSeries", 2);
        XYSeries f = ticks(screen, "fahrenheitSeries", 2);
        assertEquals(1, c.getX(1), 0);
        assertEquals(80, last(c), 0);
        // The Fahrenheit series converts the Celsius reading: 80 × 9/5 + 32 = 176.
        assertEquals(176, last(f), 0);
        assertTrue(shown(screen, R.id.chart_container));
        assertFalse(shown(screen, R.id.chart_containerF));

        // This reading plots as 212 on the Fahrenheit series and 100 on the Celsius one, and
        // switches the visible container to the Fahrenheit chart.
        cooker.updateTemp(2212, 0);
        ticks(screen, "celsiusSeries", 3);
        assertEquals(212, last(f), 0);
        assertEquals(100, last(c), 0);
        assertFalse(shown(screen, R.id.chart_container));
        assertTrue(shown(screen, R.id.chart_containerF));

        cooker.updateTemp(1075, 0);
        ticks(screen, "celsiusSeries", 4);
        // One annotation after the new target means the target line was moved, not added; the axis
        // max then reads 105 for a target of 75.
        assertEquals(75, c.getAnnotationY(c.getAnnotationCount() - 1), 0);
        assertEquals("one target line", 1, c.getAnnotationCount());
        assertEquals(105, ((XYMultipleSeriesRenderer) ReflectionHelpers.getField(screen, "celsiusRenderer")).getYAxisMax(), 0);
        assertTrue(shown(screen, R.id.chart_container));
        // The controllers are destroyed by hand and the list is cleared so the @After method does
        // not destroy them a second time.
        closeCharts();
        charts.clear();
        cooker.updateTemp(90, 0);
        // The static keeps the raw reading 1075, so the later 90 never reached the destroyed
        // screen.
        assertEquals("a closed screen no longer listens", 1075, CurrentNewActivity.currentValue);

        // The stored-chart screen is seeded through its static before it opens, and its first tick
        // plots 212 on the Fahrenheit chart.
        FofChartViewActivity.currentValue = 2212;
        FofChartViewActivity stored = chart(FofChartViewActivity.class);
        assertEquals(212, last(ticks(stored, "fahrenheitSeries", 1)), 0);
        assertFalse(shown(stored, R.id.chart_container));
        assertTrue(shown(stored, R.id.chart_containerF));
    }

    @Test
    public void valuesOutsideTheRangesKeepTheLastReadingAndFahrenheitTargetsMoveTheFChart() throws Exception {
        CurrentNewActivity screen = chart(CurrentNewActivity.class);
        ticks(screen, "celsiusSeries", 1);
        cooker.updateTemp(350, 0);
        ticks(screen, "celsiusSeries", 2);
        // 351 lies outside the accepted range, so the third point repeats the last good reading,
        // 350.
        cooker.updateTemp(351, 0);
        XYSeries c = ticks(screen, "celsiusSeries", 3);
        assertEquals(350, last(c), 0);

        // This reading moves the Fahrenheit chart's target line to 662 and its axis max to 705,
        // and shows that chart.
        cooker.updateTemp(3662, 0);
        XYSeries f = ticks(screen, "fahrenheitSeries", 4);
        assertEquals(662, f.getAnnotationY(f.getAnnotationCount() - 1), 0);
        assertEquals(705, ((XYMultipleSeriesRenderer) ReflectionHelpers.getField(screen, "fahrenheitRenderer")).getYAxisMax(), 0);
        assertTrue(shown(screen, R.id.chart_containerF));
    }

    @Test
    public void myLogWritesOnceEnabledAndTheLocalLogStoreReadsBack() {
        MyLog.setEnabled(false);
        MyLog.logInfo("LogTest", "hidden");
        assertTrue(ShadowLog.getLogsForTag("LogTest").isEmpty());
        MyLog.setEnabled(true);
        MyLog.logInfo("LogTest", "shown");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("LogTest");
        assertEquals(1, logs.size());
        assertEquals(Log.INFO, logs.get(0).type);
        assertEquals("shown", logs.get(0).msg);

        // Entries go through the app's log content provider; the query then reads the session's
        // rows back, and try-with-resources closes the cursor.
        LocalLogSession session = LocalLogSession.newSession(app, MyLogContentProvider.CONTENT_URI, "key", "name");
        Logger.log(session, LogContract.Log.Level.WARNING, "probe lost");
        try (Cursor rows = app.getContentResolver().query(session.getSessionEntriesUri(), null, null, null, null)) {
            assertTrue(rows.moveToLast());
            assertEquals("probe lost", rows.getString(rows.getColumnIndexOrThrow(LogContract.Log.DATA)));
            assertEquals(LogContract.Log.Level.WARNING, rows.getInt(rows.getColumnIndexOrThrow(LogContract.Log.LEVEL)));
        }
    }

    @Test
    public void theCustomViewsDrawAndFollowTouches() {
        DashboardCircleView dial = new DashboardCircleView(app);
        // A 600 × 600 layout puts the dial's centre at (300, 300), which the touches below are
        // measured against.
        draw(dial, 600, 600);
        touch(dial, MotionEvent.ACTION_DOWN, 60, 300);
        touch(dial, MotionEvent.ACTION_MOVE, 200, 200);
        // A move to the upper left of the centre reads 45; a move to the lower right reads 225.
        assertEquals(45, (int) ReflectionHelpers.getField(dial, "degree"));
        touch(dial, MotionEvent.ACTION_MOVE, 500, 500);
        assertEquals(225, (int) ReflectionHelpers.getField(dial, "degree"));
        touch(dial, MotionEvent.ACTION_UP, 500, 500);
        // Both 361 and -1 leave the degree at 225, so setDegree ignores values outside the range
        // that accepts them.
        dial.setDegree(361);
        dial.setDegree(-1);
        assertEquals(225, (int) ReflectionHelpers.getField(dial, "degree"));

        ImageTestActivity screen = Robolectric.buildActivity(ImageTestActivity.class).setup().get();
        // The Rview is the first child of the layout's root inside the content frame.
        Rview rview = (Rview) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertTrue(painted(draw(rview, 200, 200)));
        touch(rview, MotionEvent.ACTION_DOWN, 100, 190);
        // In a 200 × 200 view, a touch straight below the centre gives 0, one to the right gives
        // -90 and one at the top-left corner gives 135.
        assertEquals(0, rview.rotationDegrees, 0.01);
        touch(rview, MotionEvent.ACTION_MOVE, 190, 100);
        assertEquals(-90, rview.rotationDegrees, 0.01);
        touch(rview, MotionEvent.ACTION_MOVE, 0, 0);
        assertEquals(135, rview.rotationDegrees, 0.01);

        assertTrue(painted(draw(new MyView(app), 100, 100)));
        StrokeTextView_connect text = new StrokeTextView_connect(app);
        text.setText("GrillnGo");
        text.setTextSize(30);
        assertTrue(painted(draw(text, 300, 80)));
        StrokeTextView_connect start = new StrokeTextView_connect(app);
        start.setText("Go");
        start.setTextSize(30);
        // START gravity on a 600-wide view must draw the text once at the left; the right half,
        // cut out below, has to stay fully transparent.
        start.setGravity(Gravity.START);
        Bitmap left = draw(start, 600, 80);
        assertTrue(painted(left));
        assertFalse("no second copy in the middle", painted(Bitmap.createBitmap(left, 300, 0, 300, 80)));

        Rview bare = new Rview(app, null);
        touch(bare, MotionEvent.ACTION_DOWN, 10, 20);
        // A view that was never laid out still answers a touch; the expected -26.57 is minus
        // arctan(10/20) in degrees.
        assertEquals(-26.57, bare.rotationDegrees, 0.01);

        MultiTouchView zoom = new MultiTouchView(app, null);
        draw(zoom, 200, 200);
        touch(zoom, MotionEvent.ACTION_DOWN, 80, 100);
        // The second finger goes down at pointer index 1; with a spread of 20 the fingers sit at x
        // 80 and 120, 40 apart. A spread of 40 puts them at 60 and 140, 80 apart, which doubles
        // the matrix's x scale.
        zoom.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20));
        zoom.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 40));
        float[] values = new float[9];
        ((Matrix) ReflectionHelpers.getField(zoom, "displayMatrix")).getValues(values);
        assertEquals("two fingers twice as far apart zoom in twice", 2, values[Matrix.MSCALE_X], 0.001);
    }

    /** Two fingers level with (100, 100), each spread from it. */
    private static MotionEvent pinch(int action, float spread) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? 100 - spread : 100 + spread;
            coords[i].y = 100;
        }
        // Two pointers with down and event times 0, x and y precision 1 and every other field 0.
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

}
