/*
 * Signs a user in through two steps: LoginTask posts the uid and password as JSON to the login
 * URL, and a non-null reply is turned into a User and followed by EMChatLogin against the chat
 * server. onCreate starts this at once with stored credentials, showing only a background and a
 * progress dialog, or else shows the form whose login button starts the same path. The shared
 * progressShow flag, cleared when the dialog is cancelled, decides whether the chat callbacks
 * still act. Only a full success stores the credentials and opens MainActivity.
 */
package com.example.demo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.example.ab.AbHttpCallback;
import com.example.ab.AbHttpItem;
import com.example.ab.AbHttpPool;
import com.example.data.User;
import com.example.hfdemo.R;
import com.example.util.JsonUtill;
import com.example.util.MyUrl;
import com.obrovel.activity.NewRegisterActivity;

import net.sf.json.JSONObject;

public class LoginActivity extends Activity {
	private EditText uidEdit, userPwdEdit;
	/**
	 * Starts true, so the password is kept unless the 记住密码 box is unchecked; rememberPwd copies
	 * the box's state here on each click.
	 */
	private Boolean isRememberPwd = true;
	private ProgressDialog pd;
	/**
	 * Set true before each attempt and false on cancel; the chat login callbacks check it, so a
	 * cancelled login neither navigates nor shows an error.
	 */
	private boolean progressShow;
	/**
	 * Filled from the login reply in LoginTask and handed to MyCaches.user once the chat login
	 * succeeds.
	 */
	private User mUser = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.new_dync_in_from_right, 
				R.anim.new_dync_out_to_left);
		// Both stored values present means an earlier login was remembered; the form is not built,
		// so uidEdit stays null until a failure calls initView.
		if (MyApplication.getInstance().getUserName()!=null && 
				MyApplication.getInstance().getPassword()!=null) {
			setContentView(R.layout.login_bg);
			progressShow = true;
			pd = new ProgressDialog(this);
			pd.setCanceledOnTouchOutside(false);
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					progressShow = false;
				}
			});
			pd.setMessage("正在登陆...");
			pd.show();
			LoginTask(MyApplication.getInstance().getUserName(), 
					MyApplication.getInstance().getPassword());
		}
		else {
			setContentView(R.layout.login);
			initView();
		}
	}
	public void addAdv(){}
	
	private void initView() {
		uidEdit = (EditText) findViewById(R.id.username);
		userPwdEdit = (EditText) findViewById(R.id.userpwd);
		// Prefills the last username, which is stored even when the password was not remembered.
		if (MyApplication.getInstance().getUserName()!=null)
			uidEdit.setText(MyApplication.getInstance().getUserName());
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.back_dync_out_to_left, 
				R.anim.back_dync_in_from_right);
	}

	public void back(View view) {
		onBackPressed();
	}

	// 登陆动作
	public void login(View view) {
		String uid = uidEdit.getText().toString();
		String paw = userPwdEdit.getText().toString();
		// The error sits on the username field even when only the password is empty.
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(paw))
			uidEdit.setError("亲,账号和密码不能为空哦!");
		else {
			progressShow = true;
			pd = new ProgressDialog(this);
			pd.setCanceledOnTouchOutside(false);
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					progressShow = false;
				}
			});
			pd.setMessage("正在登陆啊...");
			pd.show();
			LoginTask(uid, paw);
		}
	}

	public void EMChatLogin(final String uid,final String paw) {
		EMChatManager.getInstance().login(uid, paw, new EMCallBack() {
			@Override
			public void onSuccess() {
				// This runs before the progressShow check, so the user is cached even when the
				// dialog was cancelled.
				MyCaches.user = mUser;
				if (progressShow) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.setMessage("正在读取数据....");
						}
					});
					if (!LoginActivity.this.isFinishing())
						pd.dismiss();
					// Credentials are stored only after both logins succeed, the password only
					// with 记住密码 checked, which makes the next onCreate auto-login.
					MyApplication.getInstance().setUserName(uid);
					MyApplication.getInstance().setPassword(isRememberPwd ? paw : null);
					startActivity(new Intent(LoginActivity.this,
							MainActivity.class));
					finish();
				}
			}
			@Override
			public void onProgress(int progress, String status) {
				Log.e("---s","progress");
			}
			@Override
			public void onError(int code, final String message) {
				// After a cancel, failures are silent. The auto-login path gets its form here.
				if (progressShow) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							if (uidEdit == null) {
								setContentView(R.layout.login);
								initView();
							}
							Toast.makeText(getApplicationContext(),
									"登录失败: " + message, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}

	/**
	 * Written by get() and read by update(); null marks a request with no reply or an exception
	 * inside get().
	 */
	JSONObject result;
	public void LoginTask(final String uid,final String paw) {
		AbHttpItem ab = new AbHttpItem();
		ab.callback = new AbHttpCallback() {
			public void update() {
				// Acts only when the request gave no usable result; with one, EMChatLogin drives the
				// rest.
				if (result == null) {
					pd.dismiss();
					setContentView(R.layout.login);
					initView();
					uidEdit.setError("账号密码错误");
					Toast.makeText(
							getApplicationContext(),
							"账号密码错误: ", Toast.LENGTH_SHORT).show();
				}
			}

			public void get() {
				try {
					// 向登录URL发送请求
					JSONObject json = new JSONObject();
					json.put("uid", uid);
					json.put("paw", paw);
					// A non-null result alone lets the login go on; its content is checked only by
					// converting it into a User.
					result = JsonUtill.getJson(MyUrl.loginUrl, json);
					if (result != null) {
						mUser = (User) JsonUtill.toBean(result, User.class);
						
						EMChatLogin(uid, paw);
					}
				} catch (Exception e) {
					// A reply that is no user reads as a refusal, so update() ends the dialog.
					result = null;
				}
			}
		};
		// Hands the item, with both callbacks, to the shared AbHttpPool.
		AbHttpPool.getInstance().download(ab);
	}

	public void register(View view) {
		// Request code 0; this class has no onActivityResult, so any result from registration is
		// ignored.
		startActivityForResult(new Intent(this, NewRegisterActivity.class), 0);
		overridePendingTransition(R.anim.base_slide_right_in,R.anim.base_slide_remain);
	}

	public void rememberPwd(View view) {
		isRememberPwd = ((CheckBox )view).isChecked();
	}
}
