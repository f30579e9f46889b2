/*
 * Shows one post in detail from the extras of the Intent that started it. initView looks up the
 * header views and the reply list, and initData then fills the name, time and avatar. The post
 * image loads at 480x480 when an "image" extra exists and is hidden otherwise. changeColumn sizes
 * the reply list to fit all its rows, and getData builds two rows with the same fixed values,
 * keyed like the booking rows.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.hfdemo.R;
import com.example.util.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LostCommentActivity extends Activity{

	/**
	 * Kept as a field after initData reads the starting Intent, so the extras stay reachable
	 * later.
	 */
	public Intent in;
	private ListView listView;
	
	private ImageView head;
	private ImageView img;
	private TextView name;
	private TextView time;
	private TextView from;
	private TextView content;
	private TextView count;
	private TextView zan;

	private SimpleAdapter commentsAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
		setContentView(R.layout.qzone_content);
		initView();
		initData();
	}
	/**
	 * Must run before initData, which writes into the views found here.
	 */
	private void initView()
	{
		head=(ImageView)findViewById(R.id.home_photo_item_avatar);
		name=(TextView)findViewById(R.id.home_photo_item_name);
		time=(TextView)findViewById(R.id.home_photo_item_time);
		content=(TextView)findViewById(R.id.home_photo_item_titie);
		img=(ImageView)findViewById(R.id.home_photo_item_photo);
		from=(TextView)findViewById(R.id.home_photo_item_from);
		count=(TextView)findViewById(R.id.home_photo_item_comment_count);
		zan=(TextView)findViewById(R.id.home_photo_item_like_count);
		
		listView=(ListView)findViewById(R.id.reply_listView);
	}
	/**
	 * Measures every adapter row and sets the list's height to their sum plus the dividers between
	 * rows, so a list nested in a scrolling layout shows all rows at once. For example, 3 rows of
	 * 100px with a 2px divider give 300 + 2*2 = 304px. It needs commentsAdapter to be set before
	 * it runs.
	 */
	public void changeColumn()
	{
		int totalHeight = 0;
		for (int i = 0; i < commentsAdapter.getCount(); i++) {
			View listItem = commentsAdapter.getView(i, null, listView);
			// Measuring with 0, 0 means UNSPECIFIED, so each row reports its natural height.
			listItem.measure(0, 0); 
			totalHeight += listItem.getMeasuredHeight(); 
		}
		 ViewGroup.LayoutParams params = listView.getLayoutParams();
		 params.height = totalHeight+ (listView.getDividerHeight() *(commentsAdapter.getCount() - 1)); 
		 listView.setLayoutParams(params);
	}
	public void initData() {
		
		in = this.getIntent();
		// getExtras() is assumed non-null here. The "userName", "time" and "avatar" extras are
		// read without checking, while "image" alone is optional.
		if (in.getExtras().containsKey("image")) {
			ImageUtil.loadImage(in.getExtras().getString("image"), 480, 480, img, 0);
		}
		else
		{
			img.setVisibility(View.GONE);
		}
		name.setText(in.getExtras().getString("userName"));
		time.setText(in.getExtras().getString("time"));
		ImageUtil.loadAvatar(in.getExtras().getString("avatar"), head);
	}
	/**
	 * Returns two maps with identical fixed strings under the booking_* keys.
	 */
	private List<HashMap<String, String>> getData() {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < 2; i++) {
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("booking_time", "2014-10-15");
			map.put("booking_address", "理学院202");
			map.put("booking_teacher", "李明华");
			map.put("booking_student", "混世魔王");
			map.put("booking_theme", "生活学习");

			list.add(map);
		}
		return list;
	}
	@Override
	public void onBackPressed() {
		// Reverse slide on exit, matching the one played in onCreate.
		finish();
		overridePendingTransition(R.anim.back_dync_out_to_left, R.anim.back_dync_in_from_right);
	}
	public void back(View v)
	{
		onBackPressed();
	}

}
