/*
 * Shows a four-page ViewPager of fragments supplied by NewsAdapter, with a row of four buttons
 * that act as tabs above it. Button clicks and page changes both go through changeBtnTextColor,
 * which turns the button for the current page red and the other three black. Button clicks also
 * move the pager. The PageIndicator is bound to the pager and carries page-change callbacks back
 * to this activity, which is why the activity implements OnPageChangeListener. The back key and
 * the back(View) handler both close the screen with a slide-out animation.
 */
package com.obrovel.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.example.fragment.PageIndicator;
import com.example.hfdemo.R;
import com.example.newActivity.NewsAdapter;
import com.example.util.MyUrl;

public class HoppyActivity extends FragmentActivity implements OnClickListener,OnPageChangeListener{

	/**
	 * Read only in initView, where it is passed unchanged to the NewsAdapter constructor.
	 */
	private int newsType = MyUrl.XXSG;
	private ViewPager viewPager;
	private PageIndicator indicator;
	private FragmentPagerAdapter adapter; 
	private TextView  titleView;
	private Button firstBtn,secondBtn,thirdBtn,fourBtn;
	  @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView so that the entering slide animation replaces the default
		// transition for this launch.
		overridePendingTransition(R.anim.new_dync_in_from_right,R.anim.new_dync_out_to_left);
		setContentView(R.layout.benefit_message);
		initView();
	}
    
    private void initView(){
		viewPager = (ViewPager) findViewById(R.id.activity_main_pager);  
		adapter = new NewsAdapter(getSupportFragmentManager(),newsType);  
		viewPager.setAdapter(adapter); 
		indicator = (PageIndicator) findViewById(R.id.activity_main_pager_indicator); 
		// The listener is set on the indicator, not the pager, after setViewPager has bound the
		// two; onPageSelected below depends on this wiring.
		indicator.setViewPager(viewPager); 
		indicator.setOnPageChangeListener(this);
		titleView = (TextView)findViewById(R.id.benefit_title);
		secondBtn = (Button) findViewById(R.id.benefit_jiajiao);
		firstBtn = (Button) findViewById(R.id.benefit_jianzhi);
		thirdBtn = (Button) findViewById(R.id.benefit_shixi);
		fourBtn = (Button) findViewById(R.id.benefit_zhaopin);
		firstBtn.setOnClickListener(this);
		secondBtn.setOnClickListener(this);
		thirdBtn.setOnClickListener(this);
		fourBtn.setOnClickListener(this);
		
		   // The labels are set in code once the buttons are found. No highlight is applied here,
		   // so all four buttons keep their layout colour until a page is selected or a button is
		   // clicked.
		   titleView.setText("闲暇Hobby");
		      firstBtn.setText("美食");
		      secondBtn.setText("书籍");
		      thirdBtn.setText("电影");
		      fourBtn.setText("音乐");
     	}
    
    /**
     * overridePendingTransition has to come directly after finish() for the closing animation to
     * replace the default one.
     */
    @Override
  	public void onBackPressed() {
  		finish();
  		overridePendingTransition(R.anim.back_dync_out_to_left,R.anim.back_dync_in_from_right);
  	}
  	
  	/**
  	 * Public and taking a single View, which is the signature a layout onClick attribute needs; it
  	 * simply routes to onBackPressed.
  	 */
  	public void back(View view){
  		onBackPressed();
  	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	/**
	 * Swipes arrive here with the new page index, which keeps the red button in step with the
	 * pager when the user changes pages without tapping a button.
	 */
	@Override
	public void onPageSelected(int position) {
		changeBtnTextColor(position);
	}

	@Override
	public void onClick(View v) {
		// The mapping does not follow declaration order. benefit_jiajiao (secondBtn) opens page 0
		// and benefit_jianzhi (firstBtn) opens page 1, matching the index order in
		// changeBtnTextColor; benefit_shixi and benefit_zhaopin open pages 2 and 3.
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
		default:
			break;
		}
	}
	/**
	 * Every case writes all four buttons, so the previous highlight is cleared without being
	 * tracked. For example, index 1 turns firstBtn red and the other three black. Indexes outside
	 * 0 to 3 leave the colours unchanged.
	 */
	public void changeBtnTextColor(int index){
		switch (index) {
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
		default:
			break;
		}
	}
   
}
