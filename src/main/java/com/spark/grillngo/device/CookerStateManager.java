/*
 * Process-wide cooking state held in a lazily created singleton. Callers set the cook settings:
 * table, meat type, target temperature and oven temperatures. Live readings come in through
 * updateTemp, which stores the temperature and estimated time, appends the temperature to a
 * history and pushes both, with the target, to every registered listener. A handler owned by the
 * singleton can repeat TempUpdateTask every two seconds until stopUpdates clears it.
 */
package com.spark.grillngo.device;

import android.os.Handler;

import java.util.ArrayList;

public class CookerStateManager {
    static CookerStateManager instance = null;
    private int convectionOvenTemp;
    /**
     * cookTable and meatType hold -1 until they are set.
     */
    private int cookTable = -1;
    private int currentTemp;
    private int estiTime = 0;
    /**
     * new Handler() binds to the looper of the thread that first calls getInstance, so that thread
     * needs a looper, and posted updates run on it.
     */
    Handler handler = new Handler();
    ArrayList<TempListener> listeners = new ArrayList<>();
    private int meatType = -1;
    private int regularOvenTemp;
    private int targetTemp;
    private String TAG = CookerStateManager.class.getSimpleName();
    private ArrayList<Integer> tempList = new ArrayList<>();
    Runnable updateTask = new TempUpdateTask(this);

    public interface TempListener {
        void onTempChanged(int temp, int targetTemp, int time);
    }

    private CookerStateManager() {
    }

    public static synchronized CookerStateManager getInstance() {
        if (instance == null) {
            instance = new CookerStateManager();
        }
        return instance;
    }

    public void setCookTable(int cookTable) {
        this.cookTable = cookTable;
    }

    public void setMeatType(int meatType) {
        this.meatType = meatType;
    }

    public int getCurrentTemp() {
        return this.currentTemp;
    }

    public void setTargetTemp(int targetTemp) {
        this.targetTemp = targetTemp;
    }

    public int getMeatType() {
        return this.meatType;
    }

    public int getRegularOvenTemp() {
        return this.regularOvenTemp;
    }

    public int getTargetTemp() {
        return this.targetTemp;
    }

    /**
     * Returns the live history list, not a copy, so callers see later updates and any change they
     * make to it.
     */
    public ArrayList<Integer> getTempList() {
        return this.tempList;
    }

    public void stopUpdates() {
        // Passing null removes every pending callback and message on this handler, including a
        // queued updateTask.
        this.handler.removeCallbacksAndMessages(null);
    }

    public String toString() {
        return "NGE77DeviceUtil{targetTempC=" + this.targetTemp + ", currentTempC=" + this.currentTemp + ", meatType=" + this.meatType + ", cookTable=" + this.cookTable + ", regularOvenTemp=" + this.regularOvenTemp + ", convectionOvenTemp=" + this.convectionOvenTemp + ", estiTime=" + this.estiTime + ", tempCList=" + this.tempList + '}';
    }

    public int getConvectionOvenTemp() {
        return this.convectionOvenTemp;
    }

    public int getCookTable() {
        return this.cookTable;
    }

    public void setRegularOvenTemp(int regularOvenTemp) {
        this.regularOvenTemp = regularOvenTemp;
    }

    public int getEstiTime() {
        return this.estiTime;
    }

    private void notifyListeners(int temp, int time) {
        this.currentTemp = temp;
        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onTempChanged(temp, this.targetTemp, time);
        }
    }

    public void setConvectionOvenTemp(int convectionOvenTemp) {
        this.convectionOvenTemp = convectionOvenTemp;
    }

    public ArrayList<Integer> updateTemp(int temp, int estiTime) {
        // The estimated time is capped: 400000 becomes 359999, and smaller values pass unchanged.
        if (estiTime > 359999) {
            estiTime = 359999;
        }
        this.currentTemp = temp;
        this.estiTime = estiTime;
        // The history grows by one entry per call.
        this.tempList.add(temp);
        notifyListeners(temp, estiTime);
        return this.tempList;
    }

    public void removeListener(TempListener tempListener) {
        if (tempListener != null) {
            this.listeners.remove(tempListener);
        }
    }

    public void addListener(TempListener tempListener) {
        // Null and duplicate listeners are ignored, so each listener is notified once per update.
        if (tempListener != null && !this.listeners.contains(tempListener)) {
            this.listeners.add(tempListener);
        }
    }
}
