/*
 * Hosts a row of three buttons over a ViewPager whose pages come from NewsAdapter for the given
 * newsType. Button clicks move the pager, and the indicator's page-change callback recolors the
 * buttons. So both tapping and swiping leave the current button red and the others black. The back
 * control calls MainActivity's slide, and a one-second thread posts message 1 to the inherited
 * handler.
 */
package com.example.newActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.demo.MainActivity;
import com.example.fragment.BaseFragment;
import com.example.fragment.PageIndicator;
import com.example.hfdemo.R;
import com.example.util.MyUrl;

@SuppressLint("ValidFragment")
public class AllFragment extends BaseFragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private FragmentPagerAdapter adapter;
	private PageIndicator indicator;
	/**
	 * Set only by the one-argument constructor; a fragment built with the empty constructor keeps
	 * 0.
	 */
	private int newsType;
	private TextView titletext;
	public AllFragment(){}
	public AllFragment(int newsType){
		this.newsType = newsType;
	}

	private Button firstBtn;
	private Button secondBtn;
	private Button thirdBtn;

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("tlx", "HuPanFragment");
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("tlx", "HuPanFragment---createView");
		View v = inflater.inflate(R.layout.xinlincode, null);
		this.inflater = inflater;
		// Looked up here so that onViewCreated can set the title for the news type.
		titletext = (TextView)v.findViewById(R.id.titletext);
		return v;
	}

	public View getView() {
		return super.getView();
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void onDestroyView() {
		super.onDestroyView();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		viewPager = (ViewPager) v.findViewById(R.id.activity_main_pager);
		// 进度条
		super.setProgress(viewPager);
		super.startProgress();
		// Child fragment manager nests the pages under this fragment; page i becomes a
		// NewsFragment of type newsType + i.
		adapter = new NewsAdapter(getChildFragmentManager(), newsType);
		viewPager.setAdapter(adapter);

		indicator = (PageIndicator) v
				.findViewById(R.id.activity_main_pager_indicator);
		indicator.setViewPager(viewPager);
		// The listener is given to the indicator, so this fragment's onPageSelected runs when the
		// indicator reports a page change.
		indicator.setOnPageChangeListener(this);

		secondBtn = (Button) v.findViewById(R.id.activity_main_btn_second);
		thirdBtn = (Button) v.findViewById(R.id.activity_main_btn_third);
		firstBtn = (Button) v.findViewById(R.id.activity_main_btn_first);
		// Only types XLDM, CZZB and XXBL set labels; other types keep the layout text.
		switch (newsType) {
		case MyUrl.XLDM:
			titletext.setText("心灵代码");
			firstBtn.setText("秘密花园");
			secondBtn.setText("幸福空间");
			thirdBtn.setText("心灵净化");
			break;
		case MyUrl.CZZB:
			titletext.setText("成长坐标");
			firstBtn.setText("成长分享");
			secondBtn.setText("数计之星");
			thirdBtn.setText("校友风采");
			break;
		case MyUrl.XXBL:
			titletext.setText("学习部落");
			firstBtn.setText("职业生涯规划");
			secondBtn.setText("考试信息");
			thirdBtn.setText("专业学习指南");
			break;
		}
		
		firstBtn.setOnClickListener(this);
		secondBtn.setOnClickListener(this);
		thirdBtn.setOnClickListener(this);

		v.findViewById(R.id.hupan_back).setOnClickListener(this);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				 try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	public void onClick(View v) {
		// Each button selects its page (0, 1 or 2) and sets the same colors changeBtnTextColor
		// would for that index.
		switch (v.getId()) {
		case R.id.hupan_back:
			hupan_back();
			break;
		case R.id.activity_main_btn_first:
			viewPager.setCurrentItem(0);
			firstBtn.setTextColor(Color.RED);
			secondBtn.setTextColor(Color.BLACK);
			thirdBtn.setTextColor(Color.BLACK);
			break;
		case R.id.activity_main_btn_second:
			viewPager.setCurrentItem(1);
			secondBtn.setTextColor(Color.RED);
			firstBtn.setTextColor(Color.BLACK);
			thirdBtn.setTextColor(Color.BLACK);
			break;
		case R.id.activity_main_btn_third:
			viewPager.setCurrentItem(2);
			secondBtn.setTextColor(Color.BLACK);
			firstBtn.setTextColor(Color.BLACK);
			thirdBtn.setTextColor(Color.RED);
			break;
		}
	}

	/**
	 * Index 0 to 2 marks the matching button red and the other two black; any other index leaves
	 * the colors as they were, so pages past the third change nothing.
	 */
	public void changeBtnTextColor(int i) {
		switch (i) {
		case 0:
			firstBtn.setTextColor(Color.RED);
			secondBtn.setTextColor(Color.BLACK);
			thirdBtn.setTextColor(Color.BLACK);
			break;
		case 1:
			secondBtn.setTextColor(Color.RED);
			firstBtn.setTextColor(Color.BLACK);
			thirdBtn.setTextColor(Color.BLACK);
			break;
		case 2:
			secondBtn.setTextColor(Color.BLACK);
			firstBtn.setTextColor(Color.BLACK);
			thirdBtn.setTextColor(Color.RED);
			break;
		}
	}

	public void onPageScrollStateChanged(int state) {
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Keeps the buttons in step after a swipe, for example swiping to page 1 turns the second
	 * button red.
	 */
	public void onPageSelected(int i) {
		changeBtnTextColor(i);
	}

	/**
	 * Casts the host to MainActivity, so a different host activity throws ClassCastException here.
	 */
	public void hupan_back() {
		((MainActivity)getActivity()).slide();
	}

}
