/*
 * Steps the user through a three-page pager that does not swipe: meat type on page 0, cook table
 * on page 1 and a temperature dashboard on page 2. A tap on page 0 or 1 records a numeric choice
 * and moves the pager forward. Choosing custom removes page 1, so index 1 then shows the
 * dashboard, and any later meat choice puts page 1 back. The dashboard dial starts at 90,
 * DashboardDegreeListener mirrors its degree into targetTempTv, and tapping the target row enables
 * the dial. The menu button opens SettingActivity.
 */
package com.spark.grillngo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.spark.grillngo.view.CanotSlidingViewpager;
import com.spark.grillngo.view.DashboardCircleCustomView;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{
	private static final String TAG = MainActivity.class.getSimpleName();
	
	/**
	 * Codes set in onClick: 0 custom, 1 veal, 2 beef, 3 chicken, 4 pork, 5 sheep; here they are
	 * only stored and logged.
	 */
	private int selectedMeatType = 0;
	/**
	 * 1 rare through 4 well done, reset to 0 by a custom tap.
	 */
	private int selectedCookTable = 0;
	
	TextView targetTempTv;//目标温度tv
	private TextView convectionTempTv;//对流温度tv
	private TextView regularTempTv;//普通温度tv
	private TextView currentTv;
	private TextView estimatedTimeTv;//估计时间tv
	
	CanotSlidingViewpager viewPager;
	/**
	 * The same list is given to pagerAdapter; it holds page0, page1, page2 in that order, or
	 * page0, page2 after a custom tap.
	 */
	ArrayList<View> pageViews;
	DevicePagerAdapter pagerAdapter;
	private View page0View;
	private View page1View;
	private View page2View;
	DashboardCircleCustomView degreeView;
	
	
	/**
	 * setupPages has to run before the lookups below, because the text views and the dial are
	 * found inside page2View, which setupPages inflates.
	 */
	private void initViews(){
		//跳转到菜单界面
		findViewById(R.id.menu_ib).setOnClickListener(this);
		
		//添加页面
		setupPages();
		
		targetTempTv = page2View.findViewById(R.id.target_temp_tv);
		convectionTempTv = page2View.findViewById(R.id.convection_oven_temp_tv);
		regularTempTv = page2View.findViewById(R.id.regular_oven_temp_tv);
		currentTv = page2View.findViewById(R.id.current_tv);
		estimatedTimeTv = page2View.findViewById(R.id.estimated_time_tv);
		
		degreeView = page2View.findViewById(R.id.dgree_view);
		// The dial opens at 90, and DashboardDegreeListener copies later values into targetTempTv
		// as the dial is dragged.
		degreeView.setDegree(90);
		degreeView.setDegreeChangeListener(new DashboardDegreeListener(this));
	}
	
	
	public void onMeatTypeSelected(int meatType)
	{
		this.selectedMeatType = meatType;
		Log.e(TAG, "点击选择meta_type：" + this.selectedMeatType);
		// The contains check keeps page1 from being added twice when custom was never tapped.
		if (!this.pageViews.contains(this.page1View))
		{
			// Inserting at index 1 restores the original page0, page1, page2 order before the
			// pager moves to index 1.
			this.pageViews.add(1, this.page1View);
			this.pagerAdapter.notifyDataSetChanged();
		}
		this.viewPager.setCurrentItem(1);
	}
	
	public void onCookTableSelected(int cookTable)
	{
		this.selectedCookTable = cookTable;
		Log.e(TAG, "点击选择cook_table：" + this.selectedCookTable);
		this.viewPager.setCurrentItem(2);
	}
	
	public void setupPages()
	{
		this.viewPager = findViewById(R.id.viewPager);
		this.pageViews = new ArrayList<>();
		LayoutInflater inflater = LayoutInflater.from(this);
		// Pages are inflated with no parent so that the pager adapter can attach them later.
		this.page0View = inflater.inflate(R.layout.pager_0, null);
		this.page1View = inflater.inflate(R.layout.pager_1, null);
		this.page2View = inflater.inflate(R.layout.pager_2, null);
		this.pageViews.add(this.page0View);
		this.pageViews.add(this.page1View);
		this.pageViews.add(this.page2View);
		this.pagerAdapter = new DevicePagerAdapter(this.pageViews);
		this.viewPager.setAdapter(this.pagerAdapter);
		this.viewPager.setCurrentItem(0);
		this.viewPager.setScrollable(false);
		this.viewPager.addOnPageChangeListener(this);
		this.page0View.findViewById(R.id.veal_ll).setOnClickListener(this);
		this.page0View.findViewById(R.id.beef_ll).setOnClickListener(this);
		this.page0View.findViewById(R.id.chicken_ll).setOnClickListener(this);
		this.page0View.findViewById(R.id.pork_ll).setOnClickListener(this);
		this.page0View.findViewById(R.id.sheep_ll).setOnClickListener(this);
		this.page0View.findViewById(R.id.custom_ll).setOnClickListener(this);
		this.page1View.findViewById(R.id.rare_ll).setOnClickListener(this);
		this.page1View.findViewById(R.id.medium_rare_ll).setOnClickListener(this);
		this.page1View.findViewById(R.id.medium_ll).setOnClickListener(this);
		this.page1View.findViewById(R.id.well_done_ll).setOnClickListener(this);
		this.page2View.findViewById(R.id.target_ll).setOnClickListener(this);
		this.page2View.findViewById(R.id.oven_temp_ll).setOnClickListener(this);
		this.page2View.findViewById(R.id.current_ll).setOnClickListener(this);
	}
	
	@Override
	public void onPageSelected(int position) {}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	@Override
	public void onPageScrollStateChanged(int state) {}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.menu_ib://菜单按钮
				startActivity(new Intent(this, SettingActivity.class));
				break;
			case R.id.custom_ll:
				this.selectedMeatType = 0;
				this.selectedCookTable = 0;
				// remove leaves the list unchanged when page1 is already gone, so repeated custom
				// taps keep the two-page layout.
				this.pageViews.remove(this.page1View);
				this.pagerAdapter.notifyDataSetChanged();
				// After the removal index 1 is page2View, so this jumps straight to the dashboard.
				this.viewPager.setCurrentItem(1);
				break;
			case R.id.rare_ll:
				onCookTableSelected(1);
				break;
			case R.id.medium_rare_ll:
				onCookTableSelected(2);
				break;
			case R.id.medium_ll:
				onCookTableSelected(3);
				break;
			case R.id.well_done_ll:
				onCookTableSelected(4);
				break;
			case R.id.target_ll:
				// Enabling the dial here is the only way it becomes draggable in this class.
				viewPager.setNoScroll(true);
				degreeView.setEnable(true);
				break;
			case R.id.beef_ll:
				onMeatTypeSelected(2);
				break;
			case R.id.chicken_ll:
				onMeatTypeSelected(3);
				break;
			case R.id.pork_ll:
				onMeatTypeSelected(4);
				break;
			case R.id.sheep_ll:
				onMeatTypeSelected(5);
				break;
			case R.id.veal_ll:
				onMeatTypeSelected(1);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initViews();
	}

}
