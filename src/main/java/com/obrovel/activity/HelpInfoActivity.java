/*
 * Shows four swipeable pages from NewsAdapter for the newsType passed in the starting intent. The
 * title and four button labels depend on that type. The PageIndicator follows the pager and passes
 * page changes back here, so swiping and tapping a button both go through changeBtnTextColor to
 * keep one label red.
 */
package com.obrovel.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.fragment.PageIndicator;
import com.example.hfdemo.R;
import com.example.newActivity.NewsAdapter;
import com.example.util.MyUrl;

public class HelpInfoActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private FragmentPagerAdapter adapter;
	private ViewPager viewPager;
	private PageIndicator indicator;
	private int newsType=MyUrl.XXSG;
	private Button secondBtn;
	private Button firstBtn;
	private Button thirdBtn;
	private Button fourBtn;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left); 
		setContentView(R.layout.benefit_message);
		Intent in=getIntent();
		// MyUrl.XXSG shows the hobby labels; any other value shows the practical-info labels.
		newsType=in.getExtras().getInt("newsType",MyUrl.XXSG);
		initView();
		
	}
	
	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.activity_main_pager);
		// newsType has to be read from the intent before this point, because the adapter is built
		// for that type.
		adapter = new NewsAdapter(getSupportFragmentManager(),newsType);

		viewPager.setAdapter(adapter);

		indicator = (PageIndicator) findViewById(R.id.activity_main_pager_indicator);
		indicator.setViewPager(viewPager);
		// Page-change events are registered on the indicator after it is bound to the pager.
		// Swipes reach onPageSelected through it.
		indicator.setOnPageChangeListener(this);
        titleView=(TextView)findViewById(R.id.benefit_title);
		secondBtn = (Button) findViewById(R.id.benefit_jiajiao);
		firstBtn = (Button) findViewById(R.id.benefit_jianzhi);
		thirdBtn = (Button) findViewById(R.id.benefit_shixi);
		fourBtn = (Button) findViewById(R.id.benefit_zhaopin);
		firstBtn.setOnClickListener(this);
		secondBtn.setOnClickListener(this);
		thirdBtn.setOnClickListener(this);
		fourBtn.setOnClickListener(this);
		switch (newsType) {
		case MyUrl.XXSG:
			titleView.setText("闲暇Hobby");  	
			firstBtn.setText("美食");  	
			secondBtn.setText("书籍");  	
			thirdBtn.setText("电影");  	
			fourBtn.setText("音乐");  	
			break;
		default:
			titleView.setText("实用信息");  	
			firstBtn.setText("家教");  	
			secondBtn.setText("兼职");  	
			thirdBtn.setText("实习");  	
			fourBtn.setText("招聘");  	
			break;
		}
		
	}
	@Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.back_dync_out_to_left,R.anim.back_dync_in_from_right); 
}
	/**
	 * Goes through onBackPressed so the back-out animation also plays.
	 */
	public void back(View view){
		this.onBackPressed();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int i) {
		changeBtnTextColor(i);
	}

	@Override
	public void onClick(View v) {
		// Button ids map to pages as jiajiao→0, jianzhi→1, shixi→2, zhaopin→3. The jiajiao id is
		// held in secondBtn and the jianzhi id in firstBtn.
		switch (v.getId()) {
		case R.id.benefit_jiajiao:
			changeBtnTextColor(0);
			viewPager.setCurrentItem(0);
			break;
		case R.id.benefit_jianzhi:
			changeBtnTextColor(1);
			viewPager.setCurrentItem(1);
			break;
		case R.id.benefit_shixi:
			changeBtnTextColor(2);
			viewPager.setCurrentItem(2);
			break;
		case R.id.benefit_zhaopin:
			changeBtnTextColor(3);
			viewPager.setCurrentItem(3);
			break;
		}
	}
	
	/**
	 * Turns red the button whose click selects page i: 0→secondBtn, 1→firstBtn, 2→thirdBtn,
	 * 3→fourBtn. All other buttons turn black. Any other i leaves every colour unchanged.
	 */
	public void changeBtnTextColor(int i){
		switch (i) {
		case 0:			
			secondBtn.setTextColor(Color.RED);
			firstBtn.setTextColor(Color.BLACK);
			thirdBtn.setTextColor(Color.BLACK);
			fourBtn.setTextColor(Color.BLACK);
			break;
		case 1:
			firstBtn.setTextColor(Color.RED);
			secondBtn.setTextColor(Color.BLACK);
			thirdBtn.setTextColor(Color.BLACK);
			fourBtn.setTextColor(Color.BLACK);
			break;
		case 2:
			secondBtn.setTextColor(Color.BLACK);
			firstBtn.setTextColor(Color.BLACK);
			thirdBtn.setTextColor(Color.RED);
			fourBtn.setTextColor(Color.BLACK);
			break;
		case 3:
			secondBtn.setTextColor(Color.BLACK);
			firstBtn.setTextColor(Color.BLACK);
			thirdBtn.setTextColor(Color.BLACK);
			fourBtn.setTextColor(Color.RED);
			break;
		}

	}
}
