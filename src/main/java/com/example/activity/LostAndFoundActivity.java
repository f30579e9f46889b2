/*
 * Shows a two-page swipe view whose pages come from LAFFragmentAdapter, with two tab buttons above
 * it and a button for adding a new post. A tab click moves the pager and recolours the tabs, and a
 * page change reaches onPageSelected, which recolours them the same way, so the red tab follows
 * the visible page either way. The add button opens LostAndFoundSendActivity, passing a "type"
 * chosen from the indicator's current page. Both transitions use slide animations, reversed on the
 * way back.
 */
package com.example.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.example.fragment.LAFFragmentAdapter;
import com.example.fragment.PageIndicator;
import com.example.hfdemo.R;
import com.example.util.MyUrl;

/**
 * One instance serves as the click listener for all three buttons and as the page-change listener,
 * so the view state stays in this class's fields.
 */
public class LostAndFoundActivity extends FragmentActivity 
	implements View.OnClickListener, ViewPager.OnPageChangeListener{

	private ViewPager viewPager;
	private LAFFragmentAdapter adapter;
	private PageIndicator indicator;
	
	private Button firstBtn;
	private Button secondBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
		setContentView(R.layout.lostandfound);
		initView();
	}
	private void initView()
	{
		viewPager=(ViewPager) findViewById(R.id.activity_main_pager);
		// The adapter gets the support fragment manager because this class is a FragmentActivity,
		// whose fragment pages need it.
		adapter=new LAFFragmentAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		indicator=(PageIndicator) findViewById(R.id.activity_main_pager_indicator);
		indicator.setViewPager(viewPager);
		// The listener goes to the indicator, which is bound to the pager on the line above,
		// rather than to the pager itself.
		indicator.setOnPageChangeListener(this);
		
		secondBtn=(Button) findViewById(R.id.activity_main_btn_contact);
		firstBtn=(Button) findViewById(R.id.activity_main_btn_session);
		firstBtn.setOnClickListener(this);
		secondBtn.setOnClickListener(this);
		findViewById(R.id.addlost).setOnClickListener(this);
	}
	/**
	 * finish() comes first, and the transition set right after it replaces the default exit
	 * animation with the reverse slide.
	 */
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.back_dync_out_to_left, R.anim.back_dync_in_from_right);
	}
	/**
	 * Public with a single View parameter, which is the signature a layout's android:onClick
	 * attribute needs; it behaves exactly like the system back key.
	 */
	public void back(View v)
	{
		onBackPressed();
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.activity_main_btn_session:
		{
			// Setting the page here can also reach onPageSelected, which applies the same colours,
			// so the two paths never disagree.
			viewPager.setCurrentItem(0);
			firstBtn.setTextColor(Color.RED);
			secondBtn.setTextColor(Color.BLACK);
			break;
		}
		case R.id.activity_main_btn_contact:
		{
			viewPager.setCurrentItem(1);
			secondBtn.setTextColor(Color.RED);
			firstBtn.setTextColor(Color.BLACK); 
			break;
		}
		case R.id.addlost:
		{
			Intent intent=new Intent(this,LostAndFoundSendActivity.class);
			int type;
			// Page 0 sends type Found and any other page sends type Lost; LostAndFoundSendActivity
			// titles Found as 招领 and Lost as 失物.
			if(indicator.mCurrentPage==0)
				type=MyUrl.Found;//招领
			else
				type=MyUrl.Lost;//失物
			Bundle b=new Bundle();
			b.putInt("type", type);
			intent.putExtras(b);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
		
	}
	/**
	 * Maps a page position to tab colours: 0 makes the first tab red, 1 makes the second red, and
	 * any other position leaves both unchanged.
	 */
	public void changeBtnTextColor(int currentId)
	{
		switch (currentId)
		{
			case 0:
				firstBtn.setTextColor(Color.RED);
				secondBtn.setTextColor(Color.BLACK);
				break;
			case 1:
				secondBtn.setTextColor(Color.RED);
				firstBtn.setTextColor(Color.BLACK);
				break;
			default:
				break;
		}
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	@Override
	public void onPageSelected(int position) {
		// Keeps the tab colours right when the user swipes instead of tapping a tab.
		changeBtnTextColor(position);
	}
}
