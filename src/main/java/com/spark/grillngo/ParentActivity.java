/*
 * Base screen with a menu button and a three-dot indicator that DotCarouselTask animates on the
 * shared handler. startAutoScroll needs dot1 to dot3 assigned first, which SearchingActivity does
 * in initButtons. stopAutoScroll clears every callback on that handler.
 */
package com.spark.grillngo;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

public class ParentActivity extends ConnectedParentActivit implements View.OnClickListener{

	private String TAG = ParentActivity.class.getSimpleName();
	
	int pageIndex ;
	Handler handler = new Handler(); 
	Runnable autoScrollTask = new DotCarouselTask(this); 
	
	ImageView dot1,dot2,dot3;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.menu_ib:
				startActivity(new Intent(this, SettingActivity.class));
				break;
		}
	}
	
	protected void initButtons() {
		findViewById(R.id.menu_ib).setOnClickListener(this);
		findViewById(R.id.btn_ll).setOnClickListener(this);
	}
	
	//更新dot的指示图标
	public void updateDots(){
		// pageIndex holds the next step, not the filled dot: 0 fills dot1 and moves to 1, 1 fills
		// dot2 and moves to 2, 2 fills dot3 and wraps to 0, so a full cycle takes three 300 ms
		// steps.
		if(pageIndex==0){
			pageIndex = 1;
			dot1.setImageResource(R.drawable.dot_shi);
			dot2.setImageResource(R.drawable.dot_kong);
			dot3.setImageResource(R.drawable.dot_kong);
			
		}else if(pageIndex==1){
			pageIndex = 2;
			dot1.setImageResource(R.drawable.dot_kong);
			dot2.setImageResource(R.drawable.dot_shi);
			dot3.setImageResource(R.drawable.dot_kong);
			
		}else if(pageIndex==2){
			pageIndex = 0;
			dot1.setImageResource(R.drawable.dot_kong);
			dot2.setImageResource(R.drawable.dot_kong);
			dot3.setImageResource(R.drawable.dot_shi);
		} 
	}
	
	/**
	 * 开始自动轮换
	 */
	public void startAutoScroll(){
		// If dot1 is unset nothing starts; otherwise dot1 is filled at once and the task takes
		// over 300 ms later.
		if(dot1 != null){
			pageIndex = 0;
			updateDots();
			handler.postDelayed(autoScrollTask, 300);
		}
	}
	
	/**
	 * 停止
	 */
	public void stopAutoScroll(){
		// Passing null removes the carousel task and anything else queued on this handler, but not
		// on other handlers.
		handler.removeCallbacksAndMessages(null);
	}
}
