/*
 * Runs a stepped sign-up. RegisterFirstFragment collects an id and a password,
 * RegisterSecondFragment collects profile details, and a row of three dots with labels shows the
 * current step. turnToSecond validates step one and swaps in step two; turnToThird reads both
 * fragments into a User and hands it to addUser, which sends it through AbHttpPool. In the
 * callback, get() stores the server reply in the shared result field, and update() reacts to it
 * with a toast and closes the activity. Fragments are swapped only through startFragmentAdd, and
 * the back key steps back one page before leaving.
 */
package com.obrovel.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ab.AbHttpCallback;
import com.example.ab.AbHttpItem;
import com.example.ab.AbHttpPool;
import com.example.data.User;
import com.example.hfdemo.R;
import com.example.util.JsonUtill;
import com.example.util.MyUrl;

import net.sf.json.JSONObject;

public class NewRegisterActivity extends FragmentActivity {
	
	private RegisterFirstFragment firstFragment;
	private RegisterSecondFragment secondFragment;
	private RegisterThirdFragment thirdFragment;
	/**
	 * Holds the reply to the add-user request. It starts as "wrong", so if get() has not
	 * overwritten it, update() shows the network-failure message.
	 */
	String result = "wrong";
	private String username,shouji,qq,studentId,sex,xueyuan,zhuanye,nianji,studentPwd;
	private TextView firstTextView,secondTextView,thirdTextView;
	private ImageView firstImageView,secondImageView,thirdImageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_register);
		firstFragment = new RegisterFirstFragment();
		startFragmentAdd(firstFragment);
		firstImageView = (ImageView)findViewById(R.id.firstStep);
		secondImageView = (ImageView)findViewById(R.id.secondStep);
		thirdImageView = (ImageView)findViewById(R.id.thirdStep);
		firstTextView = (TextView)findViewById(R.id.firstText);
		secondTextView = (TextView)findViewById(R.id.secondText);
		thirdTextView = (TextView)findViewById(R.id.thirdText);
		// Lights step one. This must come after the findViewById calls, because reSetState touches
		// all six views.
		reSetState(0);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Finds whichever step currently fills the content frame. A step other than the first
			// two falls through to the default key handling.
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
			// Back on step one leaves the activity. On step two the indicator and the form return
			// to step one.
			if (fragment.getClass().getName().equals(RegisterFirstFragment.class.getName())) {
				finish();
				overridePendingTransition(R.anim.back_dync_out_to_left,R.anim.back_dync_in_from_right);
				return true;
			} else if (fragment.getClass().getName().equals(RegisterSecondFragment.class.getName())) {
				// The indicator is reset first so it shows step one; popping the back-stack entry
				// that was added for step two then brings back step one's fragment.
				reSetState(0);
				getSupportFragmentManager().popBackStack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Both the fragment tag and the back-stack entry name are the fragment's class name, which
	 * lets a later call find an earlier instance of the same step. If one exists, the stack is
	 * popped back through that entry before the new instance replaces the frame. For example, with
	 * entries [First, Second], adding a new Second pops Second and leaves First below the new
	 * entry.
	 */
	public void startFragmentAdd(Fragment fragment) {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Fragment to_fragment = fragmentManager.findFragmentByTag(fragment.getClass().getName());
		if (to_fragment != null) {
			for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
				FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(i);
				if (fragment.getClass().getName().equals(entry.getName())) {
					fragmentManager.popBackStack(entry.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
			}
		}
		fragmentTransaction.addToBackStack(fragment.getClass().getName());
		// commitAllowingStateLoss does not throw if the activity state has already been saved, but
		// the change may then be lost on restore.
		fragmentTransaction.replace(R.id.content_frame, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
	}

	/**
	 * check() both validates the form and copies the id and password into firstFragment. Without a
	 * true result, secondFragment stays unset and the indicator stays on step one.
	 */
	public void turnToSecond(View view) {
		if (firstFragment.check()) {
			secondFragment = new RegisterSecondFragment();
			startFragmentAdd(secondFragment);
			reSetState(1);
		}
	}
	public void addUser(final ProgressDialog pd,final User user) {
		 AbHttpItem ab = new AbHttpItem();
		 ab.callback = new AbHttpCallback() {
			 @Override
			 public void update() {
				 // Every branch ends the activity, so the user leaves the sign-up screen whether
				 // registration failed or succeeded.
				 if(result.equals("wrong")){
					 Toast.makeText(getApplicationContext(), "注册失败,网络问题", Toast.LENGTH_LONG).show();
					 pd.dismiss();
					 NewRegisterActivity.this.finish();
				 }else if(result.equals("exist")){
					 Toast.makeText(getApplicationContext(), "用户已经存在,请联系管理员", Toast.LENGTH_LONG).show();
					 pd.dismiss();
					 NewRegisterActivity.this.finish();
				 }else{
					 // On success the dialog is dismissed only while the activity is not already
					 // finishing; the two failure branches dismiss it unconditionally.
					 if (!isFinishing()) {
						 pd.dismiss();
					 }
					 Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
					 NewRegisterActivity.this.finish();
				 }
			 }
			 @Override
			 public void get() {
				 // JsonUtill serialises the User and posts it to MyUrl.addUser; whatever string
				 // comes back replaces result.
				 JSONObject json = JsonUtill.toJson(user);
				 result = JsonUtill.getResult(MyUrl.addUser,json);
			 }
		 };
		 AbHttpPool.getInstance().download(ab);
	 }

	/**
	 * Each call first turns all three dots off and their labels grey, then lights one. For
	 * example, index 1 leaves only the second dot on and its label red. An index other than 0 to 2
	 * leaves every step dimmed.
	 */
	public void reSetState(int index) {
		firstImageView.setImageResource(R.drawable.dot_off);
		firstTextView.setTextColor(Color.GRAY);
		secondImageView.setImageResource(R.drawable.dot_off);
		secondTextView.setTextColor(Color.GRAY);
		thirdImageView.setImageResource(R.drawable.dot_off);
		thirdTextView.setTextColor(Color.GRAY);
		switch (index) {
		case 0:
			firstImageView.setImageResource(R.drawable.dot_on);
			firstTextView.setTextColor(Color.RED);
			break;
		case 1:
			secondImageView.setImageResource(R.drawable.dot_on);
			secondTextView.setTextColor(Color.RED);
			break;
		case 2:
			thirdImageView.setImageResource(R.drawable.dot_on);
			thirdTextView.setTextColor(Color.RED);
			break;
		}
	}

	/**
	 * turnToSecond must have succeeded first: the id and password come from firstFragment fields
	 * that only check() fills, and secondFragment is created only there. The dialog shown here is
	 * dismissed in addUser's callback.
	 */
	public void turnToThird(View view) {
		ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在注册...");
		pd.show();
		User user = new User();
		user.setId(firstFragment.getUserId());
		user.setName(secondFragment.getName());
		user.setGrade(secondFragment.getNainjiString());
		user.setMajor(secondFragment.getZhuanYeString());
		// getSexString never returns an empty string because it falls back to a default, so
		// charAt(0) always has a character to read.
		user.setSex(secondFragment.getSexString().charAt(0));
		user.setPassword(firstFragment.getPwd());
		user.setDepartment(secondFragment.getYuanXiString());
		user.setQq(secondFragment.getQq());
		user.setPhone(secondFragment.getPhone());
		addUser(pd, user);
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.back_dync_out_to_left,R.anim.back_dync_in_from_right);
	}
	
	/**
	 * Public (View) handler for a layout onClick attribute; it closes the screen the same way
	 * onBackPressed does.
	 */
	public void back(View view){
		onBackPressed();
	}
}
