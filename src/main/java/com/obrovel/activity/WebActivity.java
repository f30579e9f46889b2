/*
 * Shows one web page in a WebView, taking the address from the launching intent. JavaScript is
 * enabled and tapped links load inside the same view. The back key first walks back through the
 * view's history and only then closes the activity with a slide-out animation.
 */
package com.obrovel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.hfdemo.R;

public class WebActivity extends Activity {

	private String title, url;
	private  WebView myWebView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_layout);
		myWebView = (WebView) findViewById(R.id.myWebView);
		title = this.getIntent().getStringExtra("title");
		url = this.getIntent().getStringExtra("url");

		// The "url" extra names the page; without one the fixed page shows.
		myWebView.loadUrl(url != null ? url : "http://mp.weixin.qq.com/s?__biz=MzA3NzMxNDMyNw==&mid=202359462&idx=5&sn=5bb30057b2f0c0b088cf79bb411d5948&scene=1&from=groupmessage&isappinstalled=0&key=YOUR_KEY&ascene=1&uin=YOUR_UIN&devicetype=webwx&version=70000001&pass_ticket=YOUR_PASS_TICKET");

		WebSettings webSettings = myWebView.getSettings();
		// JavaScript is off by default in a WebView, and the lint warning for turning it on is
		// suppressed on onCreate.
		webSettings.setJavaScriptEnabled(true);
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
				view.loadUrl(url);
				// Returning true tells the WebView the app has handled this navigation, so the
				// loadUrl call above is what actually opens the link.
				return true;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView's history while there is any. Once none is left, the
		// default key handling runs and the activity closes.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {
			myWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.back_dync_out_to_left,R.anim.back_dync_in_from_right);
	}
	
	public void back(View view){
		onBackPressed();
	}
}
