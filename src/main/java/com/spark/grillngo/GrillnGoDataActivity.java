/*
 * Shows the target, oven and current temperatures and an estimated time. It applies a preset
 * target for the meat type and maturity level passed in the intent, then broadcasts the target to
 * the connection service. onCreate fetches the CookerStateManager singleton before initViews,
 * which reads from it, and sendTempData runs afterwards so any preset just applied is sent.
 * onTempChanged refreshes the current temperature and time as the device reports. Tapping the
 * target or oven rows arms a one-second Handler timeout, which onDestroy cancels along with device
 * updates, the listener and the receiver.
 */
package com.spark.grillngo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.spark.grillngo.device.CookerStateManager;
import com.spark.grillngo.view.MyTempControlView2;

/**
 * 显示菜单数据及实时温度
 */
public class GrillnGoDataActivity extends ConnectedParentActivit implements View.OnClickListener, CookerStateManager.TempListener {
    private String tag = GrillnGoDataActivity.class.getSimpleName();
    TextView targetTempView;
    private int meatType;
    private int maturityLevel;
    TextView convectionTempView;
    TextView regularTempView;
    private TextView currentTempView;
    MyTempControlView2 tempControlView;
    private TextView estimatedTimeView;
    CookerStateManager device;
    /**
     * Reset to zero by every startSelection call.
     */
    int tickCount;
    /** 判断用户选中的是目标温度还是烤箱温度 */
    int selectedItem = 0;
    /** 中断目标温度设定的实例 */
    Handler handler = new Handler();
    /** 中断设定温度的运行程序 */
    Runnable timeoutTask = new CookTimeoutTask(this);
    private boolean isChange;
    /**
     * 显示估计时间
     * @param time 单位：秒
     */
    private void showEstimatedTime(int time) {
        // A non-positive time shows 0:00. 359999 seconds is 99:59:59, and anything from there up
        // shows dashes instead.
        if (time <= 0) {
            estimatedTimeView.setText("0:00");
        } else if (time >= 359999) {
            estimatedTimeView.setText("--:--:--");
        } else {
            
            // For 3725 s, 3725/60 = 62 minutes gives hour 1 and minute 2, and 3725 % 60 = 5
            // seconds, shown as 1:02:05. Minutes and seconds are zero-padded but hours are not.
            int t = time / 60;
            int hour = t / 60;
            t = t % 60;
            int minute = t;
            t = time % 60;
            int second = t;
            String timeStr = hour + ":";
            timeStr += (minute < 10 ? "0" + minute : minute) + ":";
            timeStr += second < 10 ? "0" + second : second;
            estimatedTimeView.setText(timeStr);
        }
    }

    /**
     * 初始化控件及事件
     */
    private void initViews() {
        targetTempView = findViewById(R.id.target_temp_tv);
        convectionTempView = findViewById(R.id.convection_oven_temp_tv);
        regularTempView = findViewById(R.id.regular_oven_temp_tv);
        tempControlView = findViewById(R.id.temp_control_view);
        currentTempView = findViewById(R.id.current_tv);
        estimatedTimeView = findViewById(R.id.estimated_time_tv);

        findViewById(R.id.pre_page_ib).setOnClickListener(this);
        findViewById(R.id.menu_ib).setOnClickListener(this);
        findViewById(R.id.target_ll).setOnClickListener(this);
        findViewById(R.id.oven_temp_ll).setOnClickListener(this);
        findViewById(R.id.current_ll).setOnClickListener(this);

        // The dial stays untouchable until startSelection turns touch on.
        tempControlView.setTouchEnable(false);
        // 设置温度拨盘滑动监听器
        tempControlView.setOnTempChangeListener(new TempControlListener(this));

        regularTempView.setText(device.getRegularOvenTemp() + "");
        convectionTempView.setText(device.getConvectionOvenTemp() + "");
        
        //if has changed, set 
        if (isChange) {
        // Presets apply only when the change flag was passed. A meat type or maturity level
        // missing from this table, including the -1 default, leaves the device target unchanged.
        if(meatType==0){
            device.setTargetTemp(85);
        }
        else if(meatType==1){
            if(maturityLevel==2){
                device.setTargetTemp(71);
            }else if(maturityLevel==1){
                device.setTargetTemp(71);
            }else if(maturityLevel==0){
                device.setTargetTemp(76);
            }
            
        }
        else if(meatType==2){
            if(maturityLevel==3){
                device.setTargetTemp(60);
            }else if(maturityLevel==2){
                device.setTargetTemp(63);
            }else if(maturityLevel==1){
                device.setTargetTemp(71);
            }else if(maturityLevel==0){
                device.setTargetTemp(76);
            }
            
        }
        else if(meatType==3){
            if(maturityLevel==0){
                device.setTargetTemp(82);
            }
            
        }
        else if(meatType==4){
            if(maturityLevel==1){
                device.setTargetTemp(71);
            }else if(maturityLevel==0){
                device.setTargetTemp(76);
            }
            
        }
        else if(meatType==5){
            if(maturityLevel==2){
                device.setTargetTemp(63);
            }else if(maturityLevel==1){
                device.setTargetTemp(71);
            }else if(maturityLevel==0){
                device.setTargetTemp(76);
            }
            
        }}
        // This is read after the preset, so the label shows any newly applied target.
        targetTempView.setText(device.getTargetTemp() + "°");
        currentTempView.setText(device.getCurrentTemp() + "°");
        showEstimatedTime(device.getEstiTime());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.pre_page_ib:
            Log.e(tag, "点击上一页");
            // Touch is turned off before leaving, so the dial is inert if this screen is shown
            // again.
            tempControlView.setTouchEnable(false);
            onBackPressed();
            break;
        case R.id.menu_ib:
            openActivity(SettingActivity.class);
            break;
        case R.id.target_ll:
            startSelection(1);
            break;
        case R.id.oven_temp_ll:
            startSelection(2);
            break;
        case R.id.current_ll:
            openActivity(CurrentActivity.class);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grilln_go_data);
        device = CookerStateManager.getInstance();
        device.addListener(this);
        // A missing extra gives -1, which matches no preset; a missing change flag gives false.
        meatType = getIntent().getIntExtra("com.spark.grillngo.MEATTYPE_EXTRA", -1);
        maturityLevel = getIntent().getIntExtra("com.spark.grillngo.COOKTABLE_EXTRA", -1);
        isChange = getIntent().getBooleanExtra("com.spark.grillngo.CHANGE_EXTRA", false);
        initViews();
        Log.e(tag, "创建 GrillnGoDataActivity ！！！");
        Log.e(tag, "当前NGE77设备：" + device.toString());
        // The receiver registered here is unregistered in onDestroy, so the two calls must stay
        // paired.
        registerReceiver(receiver, buildIntentFilter());
        sendTempData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止超时运行程序
        handler.removeCallbacksAndMessages(null);
        // 停止设备更新
        device.stopUpdates();
        // Removing the listener stops onTempChanged from writing to views after destruction.
        device.removeListener(this);
        unregisterReceiver(receiver);
    }

    /**
     * 发送目标温度
     */
    public void sendTempData() {
        int targetTemp = device.getTargetTemp();
        // 71 °C gives floor(71*1.8+32) = floor(159.8) = 159 °F.
        int targetTempF = (int) Math.floor(targetTemp * 1.8 + 32.0);
        // An out-of-range target shows a toast and returns without broadcasting.
        if (targetTemp < 0 || targetTemp > 350 || (targetTempF < 32 || targetTempF > 662)) {
            Toast.makeText(this, "Temperature range error, please reset!", Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent("com.spark.grillngo.service.conn.SET_DATA");
        intent.putExtra("HrServiceBt004_new.TEMP_C_EXTRA", targetTemp);
        intent.putExtra("HrServiceBt004_new.TEMP_F_EXTRA", targetTempF);
        intent.putExtra("HrServiceBt004_new.MEAT_TYPE_EXTRA", meatType);
        intent.putExtra("HrServiceBt004_new.MATURITY_LEVEL_EXTRA", maturityLevel);
        sendBroadcast(intent);
    }

    /**
     * @param targetClass Activity的class对象
     */
    public void openActivity(Class<?> targetClass) {
        startActivity(new Intent(this, targetClass));
        // Leaving the screen disables the dial and resets its displayed temperature to 0.
        tempControlView.setTouchEnable(false);
        tempControlView.setCurrentTemp(0);
    }

    /**
     * 当前/目标温度开始监听选择
     */
    public void startSelection(int item) {
        // item is 1 for the target row and 2 for the oven row, as passed from onClick.
        tickCount = 0;
        selectedItem = item;
        tempControlView.setTouchEnable(true);
        // 移除之前提交的任务
        handler.removeCallbacksAndMessages(null);
        // 设定下次执行时间为1秒
        handler.postDelayed(timeoutTask, 1000);
    }

    @Override
    public void onTempChanged(int currentTemp, int oldCurrentTemp, int esti) {
        // The third argument is shown as a time in seconds.
        currentTempView.setText(currentTemp + "°");
        showEstimatedTime(esti);
    }
}
