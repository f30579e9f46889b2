package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ab.AbImageCache;
import com.example.hfdemo.R;

import java.lang.ref.SoftReference;

/**
 * Detail page filled only from the intent extras "title", "time", "content" and "image", so the
 * caller must supply all four.
 */
public class ShujiFengcaiDetailsActivity extends Activity{
	private TextView title;
	private TextView time;
	private TextView content;
	private ImageView bg;
	private boolean isPress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
		setContentView(R.layout.shuji_fengcai_detail);
		initView();
	}
	private void initView(){
		title = (TextView)findViewById(R.id.active_title);
		time = (TextView)findViewById(R.id.active_time);
		content = (TextView)findViewById(R.id.active_content);
		bg  = (ImageView)findViewById(R.id.active_bg);

		Intent in = getIntent();
		title.setText(in.getExtras().getString("title"));
		time.setText(in.getExtras().getString("time"));
		content.setText(in.getExtras().getString("content"));
		
		// The bitmap is not loaded here; it is looked up in AbImageCache under the "image" extra.
		// An entry that is missing, or a soft reference cleared under memory pressure, leaves
		// setImageBitmap with null.
		SoftReference<Bitmap> bit = AbImageCache.imageCache.get(in.getExtras().getString("image"));
		bg.setImageBitmap(bit == null ? null : bit.get());
	}
	@Override
	public void onBackPressed() {
		// The transition is set right after finish() so the back animation applies to this exit.
		finish();
		overridePendingTransition(R.anim.back_dync_out_to_left,
				R.anim.back_dync_in_from_right);
	}
	public void back(View view){
		onBackPressed();
	}
}
