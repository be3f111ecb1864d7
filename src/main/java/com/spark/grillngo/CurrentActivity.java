/*
 * Plots the probe temperature as a live line chart with a horizontal target line. On creation it
 * registers with the shared cooker state as a temperature listener, then builds the chart from the
 * stored temperature history, one entry per reading, each taking its x value from the data set's
 * r() call. Each temperature callback appends a reading, replaces the target line with the
 * reported target, and scrolls to the newest point with at most 120 x units visible. The listener
 * is removed again in onDestroy.
 */
package com.spark.grillngo;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.spark.grillngo.device.CookerStateManager;

import java.util.ArrayList;

public class CurrentActivity extends DemoBase implements
        com.github.mikephil.charting.listener.c_2,
        CookerStateManager.TempListener,
        View.OnClickListener {
    private LineChart chart;

    LinearLayout chartContainer;
    CookerStateManager grillDevice;
    private Thread chartThread;
    private String logTag = CurrentActivity.class.getSimpleName();
    int targetTemp = 230;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current);
        grillDevice = CookerStateManager.getInstance();
        // Paired with removeListener in onDestroy; without it, the shared manager would keep
        // calling this closed screen.
        grillDevice.addListener(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        grillDevice.removeListener(this);
    }

    private void initViews() {
        chartContainer = findViewById(R.id.linF);
        findViewById(R.id.back_ib).setOnClickListener(this);
        initChart();
    }

    private void initChart() {
        chart = findViewById(R.id.chart1);

        // no description text
        chart.setOnChartValueSelectedListener(this);
        chart.getDescription().a(false);

        // disable touch gestures
        chart.setTouchEnabled(false);

        // enable dragging, disable scaling
        chart.setDragEnabled(true);
        chart.setScaleEnabled(false);

        // no grid background, no pinch zoom
        chart.setDrawGridBackground(false);
        chart.setPinchZoom(false);

        // Alpha 00 makes the background fully transparent, so the layout behind the chart shows
        // through.
        chart.setBackgroundColor(Color.parseColor("#00FFFFFF"));

        com.github.mikephil.charting.data.k data = new com.github.mikephil.charting.data.k();
        data.b(Color.BLACK);

        // add an empty data set
        b.a.a.a.e.b.f set = data.a(0);
        // When index 0 holds no set, one is created and added before entries are appended at index
        // 0.
        if (set == null) {
            set = createDataSet();
            ((LineDataSet) set).b(false);
            ((LineDataSet) set).g(Color.RED);
            ((LineDataSet) set).c(0.8f);
            data.a(set);
        }
        // Replays readings collected before this screen opened, so the chart starts with the full
        // history.
        ArrayList<Integer> currentTempList = grillDevice.getTempList();
        for (int i = 0; i < currentTempList.size(); i++) {
            data.a(new Entry(set.r(), currentTempList.get(i)), 0);
        }

        data.j();

        // let the chart know it's data has changed
        chart.l();
        // limit the number of visible entries
        chart.setVisibleXRangeMaximum(120);

        // move to the latest entry
        chart.a(data.d());
        // The target line starts at the stored target; addEntry later swaps it for the target
        // reported in each callback.
        LimitLine ll = new LimitLine(grillDevice.getTargetTemp());
        ll.a(1f);
        ll.b(-1);
        ll.a(LimitLine.LimitLabelPosition.RIGHT_TOP);
        ll.a("Target");
        ll.a(10f, 10f, 0f);

        // set data
        chart.setData(data);

        // get the legend
        Legend l = chart.getLegend();

        // modify the legend ...
        l.a(Legend.LegendForm.LINE);
        l.a(typeface);
        l.a(Color.BLACK);
        l.a(false);

        XAxis xl = chart.getXAxis();
        xl.a(typeface);
        xl.a(Color.BLACK);
        xl.b(false);
        xl.d(true);
        xl.a(true);
        xl.a(XAxis.XAxisPosition.BOTTOM_INSIDE);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.a(typeface);
        leftAxis.a(Color.BLACK);
        leftAxis.a(380f);
        leftAxis.b(0f);
        leftAxis.b(true);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.a(false);
        rightAxis.d(true);
        rightAxis.c(false);
        // The limit line is attached to the left axis, the axis the temperature set depends on.
        leftAxis.a(ll);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (chartThread != null)
            chartThread.interrupt();
    }

    /**
     * Appends one reading and redraws the chart; it does nothing while the chart has no data.
     */
    private void addEntry(int currentTemp, int targetTemp) {
        com.github.mikephil.charting.data.k data = (com.github.mikephil.charting.data.k) chart.getData();
        if (data != null) {
            b.a.a.a.e.b.f set = data.a(0);

            if (set == null) {
                set = createDataSet();
                data.a(set);
            }
            LimitLine ll = new LimitLine(targetTemp);
            ll.a(1f);
            ll.b(-1);
            ll.a(LimitLine.LimitLabelPosition.RIGHT_TOP);
            ll.a("Target");
            ll.a(10f, 10f, 0f);
            // replace the previous target line
            chart.getAxisLeft().z();
            chart.getAxisLeft().a(ll);
            // Entries always go to the set at index 0, the single temperature line.
            data.a(new Entry(set.r(), currentTemp), 0);
            data.j();

            // let the chart know it's data has changed
            chart.l();
            // limit the number of visible entries
            chart.setVisibleXRangeMaximum(120);

            // move to the latest entry
            chart.a(data.d());
        }
    }

    /**
     * Creates the temperature line set and binds it to the left axis, so its values share a scale
     * with the target line.
     */
    private LineDataSet createDataSet() {
        LineDataSet currentTempSet = new LineDataSet(null, "Dynamic Data");
        currentTempSet.a(YAxis.AxisDependency.LEFT);
        currentTempSet.g(com.github.mikephil.charting.utils.a_2.a());
        currentTempSet.k(-1);
        currentTempSet.c(2f);
        currentTempSet.d(4f);
        currentTempSet.i(65);
        currentTempSet.j(com.github.mikephil.charting.utils.a_2.a());
        currentTempSet.h(Color.rgb(244, 117, 117));
        currentTempSet.a(-1);
        currentTempSet.b(9f);
        currentTempSet.a(false);
        return currentTempSet;
    }

    @Override
    public void a(Entry e, b.a.a.a.d.d h) {
        Log.i("Entry selected", e.toString());
    }

    @Override
    public void f() {
        Log.i("Nothing selected", "Nothing selected.");
    }

    @Override
    public void onTempChanged(int currentTemp, int targetTemp, int stage) {
        addEntry(currentTemp, targetTemp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ib:
                onBackPressed();
                break;


        }
    }
}
