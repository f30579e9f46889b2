/*
 * Holds the process-wide application object, which other code reaches through the static instance,
 * and keeps the login name, password and first-open flag in the default shared preferences with an
 * in-memory copy of each. onCreate sets the instance, then configures the chat SDK's notification
 * options and registers the incoming voice call receiver. That setup runs only when getAppName can
 * resolve the current process to an application, so a process whose lookup fails returns early
 * with only the instance set. logout ends the chat session, closes the database and clears the
 * stored password.
 */
package com.example.demo;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.easemob.chatuidemo.db.DbOpenHelper;
import com.easemob.chatuidemo.receiver.VoiceCallReceiver;

import java.util.Iterator;
import java.util.List;

public class MyApplication extends Application {

	/**
	 * Assigned in onCreate, so getInstance returns null before the framework creates the
	 * application, and the preference methods below would then pass a null context.
	 */
	private static MyApplication instance;

	public static float deviceWidth, deviceHeight;

	public static MyApplication getInstance() {

		return instance;
	}

	public static void setInstance(MyApplication instance) {
		MyApplication.instance = instance;
	}

	public void logout() {
		// 退出登录
		EMChatManager.getInstance().logout();
		// 关闭数据库
		DbOpenHelper.getInstance(MyApplication.instance).closeDB();

		// Runs after the SDK logout and database close, and clears only the password, so the
		// stored user name survives a logout.
		setPassword(null);
	}

	public final String PREF_USERNAME = "username";

	private static final String PREF_PWD = "pwd";

	public final String IS_FIRST_OPEN = "isfirstopen";

	private String userName;

	private boolean isFirstOpen = false;

	private String password = null;

	public void setFirst(Boolean isFirst) {
		if (isFirst != null) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(instance);
			SharedPreferences.Editor editor = preferences.edit();
			// The field changes only when commit reports success, so memory never holds a value
			// the preferences file lacks; a null argument is ignored entirely.
			if (editor.putBoolean(IS_FIRST_OPEN, isFirst).commit()) {
				isFirstOpen = isFirst;
			}
		}
	}

	public Boolean getFirst() {
		// Always re-reads the preference instead of trusting the field, defaulting to false when
		// the key was never written.
		isFirstOpen = PreferenceManager.getDefaultSharedPreferences(instance)
				.getBoolean(IS_FIRST_OPEN, false);
		return isFirstOpen;
	}

	public void setUserName(String username) {
		if (username != null) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(instance);
			if (preferences.edit().putString(PREF_USERNAME, username).commit()) {
				userName = username;
			}
		}
	}

	public void setPassword(String pwd) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(instance);
		// Storing null through putString removes the key, so after logout getPassword reads back
		// null.
		if (preferences.edit().putString(PREF_PWD, pwd).commit()) {
			password = pwd;
		}
	}

	public String getUserName() {
		// A null cache is re-read on every call, so a name that was never stored costs a
		// preferences lookup each time.
		if (userName == null) {
			userName = PreferenceManager.getDefaultSharedPreferences(instance)
					.getString(PREF_USERNAME, null);
		}
		return userName;
	}

	public String getPassword() {
		if (password == null) {
			password = PreferenceManager.getDefaultSharedPreferences(instance)
					.getString(PREF_PWD, null);
		}
		return password;
	}

	@Override
	public void onCreate() {
		// Set before the process check so getInstance works in every process, even those that
		// return early.
		instance = this;
		super.onCreate();

		int pid = android.os.Process.myPid();
		String processAppName = getAppName(pid);

		// 如果APP启用了远程的service，此application:onCreate会被调用2次
		// 为了防止环信SDK被初始化2次，加此判断会保证SDK被初始化1次
		// 如果查不到当前进程对应的应用进程名就立即返回

		if (processAppName == null
				|| processAppName.equalsIgnoreCase("") == true) {
			return;
		}

		instance = this;

		EMChat.getInstance().setDebugMode(true); // 在做打包混淆时，关闭debug模式，避免消耗不必要的资源
		EMChat.getInstance().init(instance);
		// 获取到EMChatOptions对象
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		// 默认添加好友时，是不需要验证的，改成需要验证
		options.setAcceptInvitationAlways(false);
		// 开启新消息通知
		options.setNotificationEnable(true);
		options.setNoticeBySound(true);
		options.setNoticedByVibrate(true);
		options.setUseSpeaker(true);
		options.setShowNotificationInBackgroud(false);
		// 设置点击通知栏跳转事件
		options.setOnNotificationClickListener(new OnNotificationClickListener() {

			@Override
			public Intent onNotificationClick(EMMessage message) {
				Intent intent = new Intent(MyApplication.this,
						MainActivity.class);

				// NEW_TASK is needed because the intent starts an activity from outside an
				// activity; SINGLE_TOP reuses MainActivity when it is already on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);

				return intent;
			}
		});
		OnMessageNotifyListener onMesListener = new OnMessageNotifyListener() {

			@Override
			public String onNewMessageNotify(EMMessage message) {
				return "你有未读信息喔！";
			}

			@Override
			public int onSetSmallIcon(EMMessage message) {
				return 0;
			}

			@Override
			public String onSetNotificationTitle(EMMessage message) {

				return "幸福原点";
			}

			@Override
			public String onLatestMessageNotify(EMMessage message, int fromUsersNum,
					int messageNum) {
				// With 2 senders and 5 messages the summary reads with 2 and 5 in those places.
				return fromUsersNum + "个好友，发来了" + messageNum + "条消息";
			}
		};
		options.setNotifyText(onMesListener);

		IntentFilter callFilter = new IntentFilter(EMChatManager.getInstance()
				.getIncomingVoiceCallBroadcastAction());
		BroadcastReceiver callReceiver = new VoiceCallReceiver();
		// Registered on the application context, so the receiver stays active as long as this
		// process runs.
		registerReceiver(callReceiver, callFilter);

	}

	/**
	 * 
	 * 功能描述：根据一个pid获取一个应用的进程名
	 * 
	 * @return 返回进程名
	 */
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		// Scans the running processes for the one whose pid matches and returns null when none
		// matches.
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		PackageManager pm = this.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
					.next());
			try {
				if (info.pid == pID) {
					// 只有能查到应用信息的进程名才会被返回
					pm.getApplicationLabel(pm.getApplicationInfo(
							info.processName, PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
				// 查不到应用信息，继续查找
			}
		}
		return processName;
	}

}
