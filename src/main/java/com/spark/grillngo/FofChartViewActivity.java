/*
 * Draws probe temperature against elapsed seconds on a Celsius chart and a Fahrenheit chart,
 * keeping visible only the one that matches the unit of the latest decoded value. A ChartTask
 * reads the static currentValue in the background once a second; this class itself only reads that
 * field. The task sorts the value by range into readings and targets in either unit, then passes
 * each tick to the UI thread to extend both series, redraw the target line and rescale Y.
 * setupCharts has to run before the task and the chart views. onDestroy cancels the task and
 * zeroes the shared counter.
 */
package com.spark.grillngo;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.LinearLayout;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class FofChartViewActivity extends Activity {
	/** chart view and customize dataset */
	private XYSeries celsiusSeries;
	/**
	 * The two units are kept fully separate, each with its own series, dataset and renderer, so
	 * each chart scales its Y axis on its own.
	 */
	private XYSeries fahrenheitSeries;
	private XYMultipleSeriesDataset celsiusDataset;
	private XYMultipleSeriesDataset fahrenheitDataset;
	private XYSeriesRenderer celsiusSeriesRenderer;
	private XYSeriesRenderer fahrenheitSeriesRenderer;
	private XYMultipleSeriesRenderer celsiusRenderer;
	private XYMultipleSeriesRenderer fahrenheitRenderer;
	//index value of maximum value on x axis
	int maxX = 3000 + 605;
	//latest value received from the device
	public static int currentValue;
	/**
	 * Static target temperatures for the dashed line. They stay at 1 until a target code in the
	 * matching range is seen.
	 */
	static int markerC = 1;
	static int markerF = 1;
	private LinearLayout celsiusContainerLayout;
	private LinearLayout fahrenheitContainerLayout;
	private GraphicalView celsiusChartView;
	private GraphicalView fahrenheitChartView;
	//annotation target temp line
	private String targetAnnotation = "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - target";

	ChartTask chartTask;
	/**
	 * Static tick counter that supplies X values. onDestroy resets it so a later instance starts
	 * from zero.
	 */
	static int elapsedSeconds;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chratview);
		setupCharts();

		// Starting the task here is fine even though the views are assigned below.
		// onProgressUpdate is delivered on the main thread only after onCreate finishes.
		chartTask = new ChartTask();
		chartTask.execute();

		celsiusContainerLayout = findViewById(R.id.chart_container);
		fahrenheitContainerLayout = findViewById(R.id.chart_containerF);
		celsiusChartView = ChartFactory.a(this, celsiusDataset, celsiusRenderer);
		fahrenheitChartView = ChartFactory.a(this, fahrenheitDataset, fahrenheitRenderer);
		celsiusChartView.refreshDrawableState();
		celsiusChartView.a();
		celsiusContainerLayout.addView(celsiusChartView);
		fahrenheitChartView.refreshDrawableState();
		fahrenheitChartView.a();
		fahrenheitContainerLayout.addView(fahrenheitChartView);
	}

	protected void onDestroy() {
		super.onDestroy();
		Log.d("ChartViewActivity---------", "is-----finish---------");
		// Interrupting the worker breaks it out of Thread.sleep and ends the loop, and isCancelled
		// stops any update still queued.
		chartTask.cancel(true);
		elapsedSeconds = 0;
		Log.d("chartask---------", "is-----cancel---------");
	}

	protected void onRestart() {
		super.onRestart();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onStart() {
		super.onStart();
	}

    int lastCelsius = 0;
    int lastFahrenheit = 0;
    
    int celsiusState = 1;
    int fahrenheitState = 1;

    
    private class ChartTask extends
            AsyncTask<Void, String, Void> {
        /**
         * The unit flag and both temperatures carry over between ticks. An undecodable value
         * repeats the previous point and keeps the previous chart visible.
         */
        int unitFlag = 1;// 1 means celsius, 0 means fahrenheit
        int celsius,fahrenheit;
        /** celsius yAxisMax */
        int maxCelsiusAxis = 49;
        /** fahrenheit yAxisMax */
        int maxFahrenheitAxis = 49;

        /**
         * Polls currentValue every second until cancelled, turning it into a tick of elapsed
         * seconds, °C, °F and the unit flag.
         */
        @Override
        protected Void doInBackground(Void... activityInstances) {

            try {
                for (;;) {
                    if (isCancelled()) {
                        break;
                    }
                    String[] values = new String[4];
                    if ((currentValue >= 0) && (currentValue <= 350)) {// read celsius
                        celsius = currentValue;
                        // Integer division truncates: 37 °C becomes 333/5 = 66, plus 32 = 98 °F.
                        fahrenheit = currentValue * 9 / 5 + 32;
                        unitFlag = 1;
                    }
                    // fahrenheit
                    if ((currentValue >= 2032) && (currentValue <= 2662)) {
                        // Removes the 2000 offset: 2100 gives 100 °F and (100-32)*5/9 = 340/9 = 37
                        // °C.
                        fahrenheit = currentValue - 2000;
                        celsius = (fahrenheit-32) * 5 /9;
                        unitFlag = 0;
                    }
                    if ((currentValue >= 1000) && (currentValue <= 1350)) {// read celsius target temp
                        // Removes the 1000 offset from a Celsius target, so 1071 marks 71.
                        markerC = currentValue - 1000;
                        // Rounds the axis to the multiple of 50 above the target: 71 gives
                        // (1+1)*50 = 100, and 100 gives 150.
                        maxCelsiusAxis = (markerC / 50 + 1) * 50;
                        unitFlag = 1;
                    }
                    // fahrenheit target temp
                    if ((currentValue >= 3032) && (currentValue <= 3662)) {
                        markerF = currentValue - 3000;
                        // The Fahrenheit target uses the same rule: 3160 gives markerF 160 and an
                        // axis of 200.
                        maxFahrenheitAxis = (markerF / 50 + 1) * 50;
                        unitFlag = 0;
                    }

                    // maxX never shrinks. The renderer X maximum is set only from its value in
                    // setupCharts.
                    if(elapsedSeconds > maxX){
                        maxX = elapsedSeconds;
                    }
                    values[0] = Integer.toString(elapsedSeconds);
                    // 1 is celsius, 2 is fahrenheit
                    values[1] = Integer.toString(celsius);
                    values[2] = Integer.toString(fahrenheit);
                    values[3] = Integer.toString(unitFlag);
                    // The counter is advanced after it is recorded, so points start at x = 0 and
                    // rise by one per second.
                    elapsedSeconds = elapsedSeconds + 1;
                    publishProgress(values);
                    Thread.sleep(1000L);
                }
            } catch (InterruptedException e) {
                // ignore
            } catch (Exception ex) {
            }
            return null;
        }

        /**
         * Main-thread handler for each tick. It shows the chart for the current unit, replaces the
         * target line, adds the point to both series and updates the Y maximum.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            // Drops ticks that were queued before the task was cancelled.
            if(isCancelled()){
                return;
            }
            // -1 hides the container, 1 shows it
            if (Integer.parseInt(values[3]) == 0) {
                celsiusContainerLayout.setVisibility(-1);
                fahrenheitContainerLayout.setVisibility(1);
            } else if (Integer.parseInt(values[3]) == 1) {
                celsiusContainerLayout.setVisibility(1);
                fahrenheitContainerLayout.setVisibility(-1);
            }
            // draw target temp line, in place of the last one
            celsiusSeries.clearAnnotations();
            fahrenheitSeries.clearAnnotations();
            // The annotation is placed at x = 1300 and at the marker height. Clearing first means
            // only one target line is drawn.
            celsiusSeries.addAnnotation(targetAnnotation, 1300, markerC);
            fahrenheitSeries.addAnnotation(targetAnnotation, 1300, markerF);

            
            // Points are added to both series every tick, so switching units shows a complete
            // history.
            celsiusSeries.add(Integer.parseInt(values[0]), Integer.parseInt(values[1]));
            fahrenheitSeries.add(Integer.parseInt(values[0]), Integer.parseInt(values[2]));
            
            // A five-degree margin above the rounded target: a rounded axis of 100 becomes 105.
            celsiusRenderer.setYAxisMax(maxCelsiusAxis + 5);
            fahrenheitRenderer.setYAxisMax(maxFahrenheitAxis + 5);
            celsiusChartView.a();
            fahrenheitChartView.a();
        }
    }

    /**
     * Setup Charts.
     */
    private void setupCharts() {
        // Creates matching red line charts for °C and °F with zoom, pan and legend off. It must
        // run before the chart views are made from these objects.
        celsiusSeries = new XYSeries("C");
        fahrenheitSeries = new XYSeries("F");

        celsiusDataset = new XYMultipleSeriesDataset();
        fahrenheitDataset = new XYMultipleSeriesDataset();

        celsiusDataset.addSeries(this.celsiusSeries);
        fahrenheitDataset.addSeries(this.fahrenheitSeries);

        celsiusSeriesRenderer = new XYSeriesRenderer();
        fahrenheitSeriesRenderer = new XYSeriesRenderer();

        celsiusSeriesRenderer.setColor(Color.RED);
        celsiusSeriesRenderer.setPointStyle(PointStyle.POINT);
        celsiusSeriesRenderer.setFillPoints(true);
        celsiusSeriesRenderer.setLineWidth(3.0F);

        fahrenheitSeriesRenderer.setColor(Color.RED);
        fahrenheitSeriesRenderer.setPointStyle(PointStyle.POINT);
        fahrenheitSeriesRenderer.setFillPoints(true);
        fahrenheitSeriesRenderer.setLineWidth(3.0F);

        celsiusRenderer = new XYMultipleSeriesRenderer();
        fahrenheitRenderer = new XYMultipleSeriesRenderer();

        celsiusRenderer.setShowLegend(false);
        celsiusRenderer.setZoomEnabled(false, false);
        fahrenheitRenderer.setZoomEnabled(false, false);
        fahrenheitRenderer.setShowLegend(false);

        celsiusRenderer.setXTitle("");
        celsiusRenderer.setYTitle("");
        celsiusRenderer.setAxisTitleTextSize(30.0F);

        fahrenheitRenderer.setXTitle("");
        fahrenheitRenderer.setYTitle("");
        fahrenheitRenderer.setAxisTitleTextSize(30.0F);

        celsiusRenderer.setMarginsColor(Color.argb(0, 255, 255, 255));

        celsiusRenderer.setXAxisMin(0.0D);
        celsiusRenderer.setXAxisMax(maxX);

        fahrenheitRenderer.setMarginsColor(Color.argb(0, 255, 255, 255));

        fahrenheitRenderer.setXAxisMin(0.0D);
        fahrenheitRenderer.setXAxisMax(maxX);

        celsiusRenderer.setXLabels(0);
        // Ticks are placed in seconds and labelled in minutes: 900 s is 15.
        celsiusRenderer.addXTextLabel(900.0D, "15");
       celsiusRenderer.addXTextLabel(1800.0D, "30");
       celsiusRenderer.addXTextLabel(2700.0D, "45");
       celsiusRenderer.addXTextLabel(3600.0D, "60");
        celsiusRenderer.setLabelsTextSize(35.0F);

        fahrenheitRenderer.setXLabels(0);
        fahrenheitRenderer.addXTextLabel(900.0D, "15");
        fahrenheitRenderer.addXTextLabel(1800.0D, "30");
        fahrenheitRenderer.addXTextLabel(2700.0D, "45");
        fahrenheitRenderer.addXTextLabel(3600.0D, "60");
        fahrenheitRenderer.setLabelsTextSize(35.0F);

        celsiusRenderer.setYLabels(6);
        celsiusRenderer.setYAxisMin(0.0D);
        // Holds only until the first tick, which sets maxCelsiusAxis + 5, that is 54 without a
        // target.
        celsiusRenderer.setYAxisMax(49.0D);
        celsiusRenderer.setYLabelsPadding(10.0F);
        celsiusRenderer.setPanEnabled(false);

        fahrenheitRenderer.setYLabels(6);
        fahrenheitRenderer.setYAxisMin(0.0D);
        fahrenheitRenderer.setYAxisMax(49.0D);
        fahrenheitRenderer.setYLabelsPadding(10.0F);
        fahrenheitRenderer.setPanEnabled(false);

        celsiusRenderer.addSeriesRenderer(this.celsiusSeriesRenderer);
        fahrenheitRenderer.addSeriesRenderer(this.fahrenheitSeriesRenderer);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}


}
