/*
 * Shows one message from the intent extras: "title", "time", "userName" as the author, and
 * "content", which is rendered as HTML through Html.fromHtml.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.example.hfdemo.R;

public class BenefitMessageDetailActivity extends Activity {
	public Intent in;
	
	private TextView title;
	private TextView time;
	private TextView author;
	private TextView content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The enter animation is set in onCreate, before the layout, so it plays as the screen
		// opens.
		overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
		setContentView(R.layout.benefit_message_detail);
		initView();
	}
	@SuppressWarnings("deprecation")
	private void initView(){
		in=getIntent();
		
		title=(TextView)findViewById(R.id.benefit_title);
		time=(TextView)findViewById(R.id.benefit_time);
		author=(TextView)findViewById(R.id.benefit_author);
		content=(TextView)findViewById(R.id.benefit_content);
		
		// Each read requires the starting intent to carry extras; getExtras() returns null when it
		// has none.
		title.setText(in.getExtras().getString("title"));
		time.setText(in.getExtras().getString("time"));
		// Single-argument Html.fromHtml is deprecated, which is why initView carries the
		// deprecation suppression.
		content.setText(Html.fromHtml(in.getExtras().getString("content")));
		author.setText(in.getExtras().getString("userName"));
	}
	
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.back_dync_out_to_left, R.anim.back_dync_in_from_right);
	};
	
	public void back(View view){
		onBackPressed();
	}
}
