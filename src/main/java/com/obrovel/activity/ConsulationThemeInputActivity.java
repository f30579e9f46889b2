/*
 * Lets the user type a theme and hands it back to the activity that started this one. Pressing OK
 * puts the text under the "theme" extra, sets RESULT_OK and finishes. Touching the root content
 * view hides the soft keyboard through the InputMethodManager fetched in onCreate. back only
 * finishes and sets no result.
 */
package com.obrovel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.example.hfdemo.R;

/**
 * 留言栏中输入主题的页面
 * 
 */
public class ConsulationThemeInputActivity extends FragmentActivity{
	private static final String TAG = ConsulationThemeInputActivity.class.getSimpleName();
	private Button btn_ok;
	private EditText theme_input;
	private InputMethodManager manager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consulation_theme_input);
		theme_input = (EditText) findViewById(R.id.theme_input);
		// Fetched here so it is ready before any touch can reach hideKeyboard.
		manager=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String theme = theme_input.getText().toString();
				Log.d(TAG, "输入的主题是：" + theme);
				/**
				 * 返回数据到调用当前Activity的Activity
				 */
				Intent intent=new Intent();
				intent.putExtra("theme", theme);
				// The caller gets the text from the "theme" extra. An empty field still returns
				// RESULT_OK, with "" as the value.
				ConsulationThemeInputActivity.this.setResult(RESULT_OK, intent);
				/**
				 * 当前Activity结束
				 */
				ConsulationThemeInputActivity.this.finish();
			}
		});
		
		findViewById(android.R.id.content).setOnTouchListener(new View.OnTouchListener(){

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(v.getId() == android.R.id.content){
					hideKeyboard();
					Log.d(TAG, "触摸最外层容器");
				}
				// Returning false leaves the touch unconsumed, so it still goes on to the rest of
				// the view handling.
				return false;
			}
			
		});
	}
	/**
	 * 退出活动，结束正在活动的Activity
	 * @param v
	 */
	public void back(View v){
		this.finish();
	} 
	
	private void hideKeyboard(){
		// Hiding is skipped when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN. With
		// no focused view there is no window token to pass, so the method only logs.
		if(this.getWindow().getAttributes().softInputMode!= WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN){
			if(this.getCurrentFocus()!=null){
				manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}else{
				Log.e(TAG, "获取的焦点为空");
			}
		}
		
	}
}
