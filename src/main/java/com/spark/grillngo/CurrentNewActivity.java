/*
 * Plots temperature readings against elapsed seconds on two line charts, one Celsius and one
 * Fahrenheit, showing only the chart for the unit last decoded. onTempChanged stores each raw
 * value in the static currentValue. A background ChartTask samples that value once a second and
 * decides by numeric range whether it is a probe reading or a target in either unit. It then hands
 * a tick to the UI thread, which appends points, moves the dashed target line and rescales the Y
 * axis. setupCharts must build the series and renderers before the task starts and the chart views
 * are made.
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

import com.spark.grillngo.device.CookerStateManager;

public class CurrentNewActivity extends Activity implements
		CookerStateManager.TempListener {
	/** chart view and customize dataset */
	private XYSeries celsiusSeries;
	/**
	 * Each unit has its own series, dataset and multiple-series renderer, giving two independent
	 * charts that share the X scale but keep separate Y maxima.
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
	 * Target temperatures for the dashed line in °C and °F. They are static, start at 1 and change
	 * only when a target code is decoded.
	 */
	static int markerC = 1;
	static int markerF = 1;
	private LinearLayout celsiusContainerLayout;
	private LinearLayout fahrenheitContainerLayout;
	private GraphicalView celsiusChartView;
	private GraphicalView fahrenheitChartView;
	//annotation target temp line
	private String targetAnnotation = "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - target";

	CookerStateManager device;
	ChartTask chartTask;
	/**
	 * Seconds since the task started, used as the X value of each point. It is static, so
	 * onDestroy zeroes it for the next chart.
	 */
	static int elapsedSeconds;
	private String tag = CurrentNewActivity.class.getSimpleName();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_current_new);
		setupCharts();

		// The task starts before the chart views exist. Its progress callbacks are posted to the
		// main thread, so they cannot run until onCreate has returned and the views are in place.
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
                // From here on, every onTempChanged callback overwrites currentValue, which the
                // task samples each second.
                device = CookerStateManager.getInstance();
               device.addListener(CurrentNewActivity.this);
	}

	protected void onDestroy() {
		super.onDestroy();
		Log.d("ChartViewActivity------", "is-----finish---------");
		// cancel(true) interrupts the sleeping worker, so Thread.sleep throws and the loop ends.
		// Removing the listener stops readings reaching this destroyed activity.
		chartTask.cancel(true);
		device.removeListener(this);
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
         * These fields persist across ticks. A value outside every decoded range leaves celsius,
         * fahrenheit and unitFlag as they were, so the last point is plotted again.
         */
        int unitFlag = 1;// 1 means celsius, 0 means fahrenheit
        int celsius,fahrenheit;
        /** celsius yAxisMax */
        int maxCelsiusAxis = 49;
        /** fahrenheit yAxisMax */
        int maxFahrenheitAxis = 49;

        /**
         * Loops once per second until cancelled, decoding currentValue by range and publishing
         * four strings: seconds, °C, °F and the unit flag.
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
                        // Integer arithmetic truncates here. A value of 100 gives 100*9/5+32 =
                        // 212, and 37 gives 333/5 = 66, plus 32 = 98.
                        fahrenheit = currentValue * 9 / 5 + 32;
                        unitFlag = 1;
                    }
                    // fahrenheit
                    if ((currentValue >= 2032) && (currentValue <= 2662)) {
                        // Fahrenheit readings carry a 2000 offset. For example, 2212 gives 212 °F
                        // and (212-32)*5/9 = 100 °C.
                        fahrenheit = currentValue - 2000;
                        celsius = (fahrenheit-32) * 5 /9;
                        unitFlag = 0;
                    }
                    if ((currentValue >= 1000) && (currentValue <= 1350)) {// read celsius target temp
                        // Celsius targets carry a 1000 offset, so 1163 puts the line at 163.
                        markerC = currentValue - 1000;
                        // Rounds up to the next multiple of 50 strictly above the target. A target
                        // of 163 gives (3+1)*50 = 200, and exactly 150 also gives 200.
                        maxCelsiusAxis = (markerC / 50 + 1) * 50;
                        unitFlag = 1;
                    }
                    // fahrenheit target temp
                    if ((currentValue >= 3032) && (currentValue <= 3662)) {
                        markerF = currentValue - 3000;
                        // Fahrenheit targets are rounded the same way: 3350 gives markerF 350 and
                        // an axis of 400.
                        maxFahrenheitAxis = (markerF / 50 + 1) * 50;
                        unitFlag = 0;
                    }

                    // maxX can only grow here. The renderers read it only once, in setupCharts.
                    if(elapsedSeconds > maxX){
                        maxX = elapsedSeconds;
                    }
                    values[0] = Integer.toString(elapsedSeconds);
                    // 1 is celsius, 2 is fahrenheit
                    values[1] = Integer.toString(celsius);
                    values[2] = Integer.toString(fahrenheit);
                    values[3] = Integer.toString(unitFlag);
                    // The counter is incremented after it is recorded, so the first tick is
                    // plotted at x = 0.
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
         * Runs on the main thread for each tick. It picks the visible container from the unit
         * flag, redraws the target line, appends a point to both series and rescales Y.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            // Ticks queued before cancel(true) are dropped here, so views are not touched after
            // onDestroy.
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
            // Clearing first keeps a single target annotation, anchored at x = 1300 with y at the
            // current marker.
            celsiusSeries.addAnnotation(targetAnnotation, 1300, markerC);
            fahrenheitSeries.addAnnotation(targetAnnotation, 1300, markerF);            
            // Both series gain a point on every tick, so the hidden chart is already up to date
            // when the unit flag switches.
            celsiusSeries.add(Integer.parseInt(values[0]), Integer.parseInt(values[1]));
            fahrenheitSeries.add(Integer.parseInt(values[0]), Integer.parseInt(values[2]));
            
            // Adds five degrees of headroom over the rounded target; a target of 163 gives an axis
            // maximum of 205.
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
        // Builds one series, dataset and renderer set per unit with identical styling. This must
        // run before the chart views are created and before the first tick arrives.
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
        // X values are seconds, so the marks at 900, 1800, 2700 and 3600 are labelled in minutes,
        // from 15 to 60.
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
        // On the first tick this is replaced by maxCelsiusAxis + 5, which is 54 until a target
        // code arrives.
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


	/**
	 * Only the first argument is kept. It becomes the raw value that the task decodes by range.
	 */
	@Override
	public void onTempChanged(int tempC, int tempF, int seconds) {
		currentValue = tempC;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}


}
