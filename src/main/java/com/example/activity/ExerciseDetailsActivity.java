/*
 * Shows an activity's details from the intent extras and lets the user sign up for it or cancel. A
 * click flips the button label and isPress at once, then signUp or cancelSign queues a request to
 * MyUrl.signUrl with "type" 0 or 1, the user's uid and the extra "aid". Each request's get()
 * stores the server's reply in result, or "wrong" on an exception, and its update() reads result
 * to set the final label, isPress and a toast.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ab.AbHttpCallback;
import com.example.ab.AbHttpItem;
import com.example.ab.AbHttpQueue;
import com.example.demo.MyCaches;
import com.example.hfdemo.R;
import com.example.util.ImageUtil;
import com.example.util.JsonUtill;
import com.example.util.MyUrl;

import net.sf.json.JSONObject;

/**
 * Detail screen for an activity built from the intent extras. Type YDZX_1 shows start time,
 * place and the sign-up button, and other types hide all three.
 */
public class ExerciseDetailsActivity extends Activity{
	public Context mContext;
	private TextView title;
	private TextView time;
	private TextView content;
	private TextView begin_time;
	private TextView begin_address;
	private Button active_baoming;
	public Intent in;
	/**
	 * The reply of the latest sign-up or cancel request; both callbacks write and read this one
	 * field.
	 */
	private String result;
	/**
	 * True while the button shows the signed-up state; it decides whether the next click signs up
	 * or cancels.
	 */
	private boolean isPress;
	private ImageView bg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
		setContentView(R.layout.shuji_active_detail);
		initView();
	}
	
	private void initView(){
		mContext=this;
		title=(TextView)findViewById(R.id.active_title);
		time=(TextView)findViewById(R.id.active_time);
		content=(TextView)findViewById(R.id.active_content);
		begin_time=(TextView)findViewById(R.id.active_begin_time);
		begin_address=(TextView)findViewById(R.id.active_address);
		bg=(ImageView)findViewById(R.id.active_bg);
		active_baoming=(Button)findViewById(R.id.active_baoming);
		
		in=getIntent();
		title.setText(in.getExtras().getString("title"));
		time.setText(in.getExtras().getString("ptime"));
		content.setText(in.getExtras().getString("content"));
		ImageUtil.loadImage(in.getExtras().getString("image"),0,0,bg,1);
		if(in.getExtras().getInt("type")==MyUrl.YDZX_1){
			begin_time.setText("开始时间："+in.getExtras().getString("stime"));
			begin_address.setText("活动地址："+in.getExtras().getString("place"));
			// Only for this type: a "status" extra of 1 starts the screen in the signed-up state.
			if(in.getExtras().getInt("status")==1){//如果已经报名
				active_baoming.setText("已报名");
				isPress = true;
			}
		}else{
			// For other types the button is GONE, so its click listener cannot fire.
			active_baoming.setVisibility(View.GONE);
			begin_time.setVisibility(View.GONE);
			begin_address.setVisibility(View.GONE);
		}
		//点击报名按钮
		active_baoming.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label changes before the request returns; update() changes it back if the
				// server reports a failure.
				if (!isPress) {
					active_baoming.setText("已报名");
					isPress = true;
					signUp();
				} else {
					active_baoming.setText("报名");
					isPress = false;
					cancelSign();
				}
			}
		});
	}
	//活动报名
	public void signUp(){
		AbHttpItem item=new AbHttpItem();
		item.callback = new AbHttpCallback() {
			@Override
			public void update() {
				// "wrong" undoes the sign-up, "signed" means the user was already registered, and
				// any other reply counts as success.
				if(result.equals("wrong")){
					active_baoming.setText("报名");
					isPress=false;
					Toast.makeText(mContext, "报名失败", Toast.LENGTH_LONG).show();
				}else if(result.equals("signed")){
					Toast.makeText(mContext, "已经报名", Toast.LENGTH_LONG).show();
					active_baoming.setText("已报名");
					isPress=true;
				}else{
					Toast.makeText(mContext, "报名成功", Toast.LENGTH_LONG).show();
					active_baoming.setText("已报名");
					isPress=true;
				}
			}
			@Override
			public void get() {
				JSONObject json=new JSONObject();
				try{
					json.put("type", 0);
					json.put("uid", MyCaches.user.getId());
					// "aid" is forwarded as whatever type it was stored with in the extras.
					json.put("aid", in.getExtras().get("aid"));
					result=JsonUtill.getResult(MyUrl.signUrl, json);
				}catch(Exception e){
					e.printStackTrace();
					result="wrong";
				}
			}
		};
		AbHttpQueue.getInstance().download(item);
	}
	
	//取消活动报名
	public void cancelSign(){
		AbHttpItem item=new AbHttpItem();
		item.callback = new AbHttpCallback() {
			@Override
			public void update() {
				// Only "wrong" counts as a failed cancel and restores the signed-up state; any
				// other reply counts as cancelled.
				if(result.equals("wrong")){
					Toast.makeText(mContext, "取消报名失败", Toast.LENGTH_LONG).show();
					active_baoming.setText("已报名");
					isPress=true;
				}else{
					active_baoming.setText("报名");
					isPress=false;
					Toast.makeText(mContext, "取消报名成功", Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void get() {
				JSONObject json=new JSONObject();
				try{
					json.put("type", 1);
					json.put("uid", MyCaches.user.getId());
					json.put("aid", in.getExtras().get("aid"));
					result=JsonUtill.getResult(MyUrl.signUrl, json);
				}catch(Exception e){
					e.printStackTrace();
					result="wrong";
				}
			}
		};
		AbHttpQueue.getInstance().download(item);
	}
	
	@Override
	public void onBackPressed() {
		// Finishes without setting an exit animation, although onCreate sets an enter animation.
		finish();
	}

	public void back(View view) {
		onBackPressed();
	}
}
