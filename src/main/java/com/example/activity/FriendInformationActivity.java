/*
 * Shows one user's profile and lets the viewer either chat with them or send them a friend
 * request. onCreate reads the "avatar", "userName" and "uid" extras, and initView then finds the
 * views and sets the button's role. The profile is filled first from MyCaches.users or the allUser
 * JSON file on storage. RefreshInfo then queues a server fetch whose callback overwrites the views
 * and refreshes both caches. initView must run before setFreshInfoFromSD and RefreshInfo, because
 * setUserInfo writes into the views it looks up.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.example.ab.AbHttpCallback;
import com.example.ab.AbHttpItem;
import com.example.ab.AbHttpQueue;
import com.example.data.User;
import com.example.demo.MyCaches;
import com.example.hfdemo.R;
import com.example.util.ImageUtil;
import com.example.util.JsonUtill;
import com.example.util.MyUrl;
import com.example.view.SildingFinishLayout;
import com.tlx.activity.ChatActivity;

import net.sf.json.JSONObject;

public class FriendInformationActivity extends Activity {
	private ImageView head_image;
	private TextView phone, information, username, name, grade, qq, department,
			gender, sid, major;
	private Button bt;
	/**
	 * Set only in initView, when MyCaches.friendsMap holds this uid; it decides whether the button
	 * opens a chat or sends a request.
	 */
	private boolean is_friend;
	private EMConversation conversation;
	private Intent in;
	/**
	 * Raw server reply, written in get() and read in update(); null or empty means the fetch gave
	 * nothing, and the shown profile is left as is.
	 */
	public JSONObject jb;
	public String avatar, userName, uid;
	User friend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.new_dync_in_from_right,
				R.anim.new_dync_out_to_left);
		setContentView(R.layout.friend_information);
		in = getIntent();
		// All three extras are read without checks, and uid must be non-null because initView
		// calls uid.equals on it.
		avatar = in.getExtras().getString("avatar");
		userName = in.getExtras().getString("userName");
		uid = in.getExtras().getString("uid");
		initView();
		setFreshInfoFromSD();
		RefreshInfo();
	}

	private void initView() {
		head_image = (ImageView) findViewById(R.id.image_head);
		username = (TextView) findViewById(R.id.username);
		information = (TextView) findViewById(R.id.information);
		name = (TextView) findViewById(R.id.ms_username);
		grade = (TextView) findViewById(R.id.ms_nianji);
		phone = (TextView) findViewById(R.id.ms_phone);
		gender = (TextView) findViewById(R.id.ms_sex);
		sid = (TextView) findViewById(R.id.ms_xuehao);
		major = (TextView) findViewById(R.id.ms_xueke);
		department = (TextView) findViewById(R.id.ms_xueyuan);
		qq = (TextView) findViewById(R.id.ms_qq);
		bt = (Button) findViewById(R.id.add_send);
		ImageUtil.loadAvatar(avatar, head_image);
		username.setText(userName);
		name.setText(userName);
		// Viewing one's own profile hides the button, so a user cannot chat with or befriend
		// themselves.
		if (uid.equals(MyCaches.user.getId())) {
			bt.setVisibility(View.INVISIBLE);
		}
		if (MyCaches.friendsMap.containsKey(in.getExtras().getString("uid"))) {
			is_friend = true;
			bt.setBackgroundResource(R.drawable.send_message_state);
		}

		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (is_friend) {
					Intent intent = new Intent(FriendInformationActivity.this,
							ChatActivity.class);
					intent.putExtra("userId", uid);
					intent.putExtra("name", userName);
					intent.putExtra("avatar", avatar);
					startActivity(intent);
					overridePendingTransition(R.anim.base_slide_right_in,
							R.anim.base_slide_remain);
				} else {
					Toast.makeText(getApplicationContext(),
							"好友请求已经发送,等待验证", Toast.LENGTH_LONG).show();
					sendText();
				}
			}
		});
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout);
		mSildingFinishLayout
				.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

					@Override
					public void onSildingFinish() {
						finish();
					}
				});

		mSildingFinishLayout.setTouchView(mSildingFinishLayout);
	}

	private void sendText() {

		// Request text built from the current user's grade, major, name and sex, followed by the
		// request line.
		String content = MyCaches.user.getGrade() + "级 "
				+ MyCaches.user.getMajor() + "  " + MyCaches.user.getName()
				+ "\n" + "性别  " + MyCaches.user.getSex() + "\n"
				+ "请求添加你为好友：";
		conversation = EMChatManager.getInstance().getConversation(uid);
		if (content.length() > 0) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			TextMessageBody txtBody = new TextMessageBody(content);
			message.addBody(txtBody);
			// The attribute2 value "addFriend" is the marker
			// FriendMessageActivity.loadConversationsWithRecentChat looks for on the receiver's
			// side to move this message out of the chat into AddFirendDao.
			message.setReceipt(uid);
			message.setAttribute("username", MyCaches.user.getName());
			message.setAttribute("avatar", MyCaches.user.getAvatar());
			message.setAttribute("attribute2", "addFriend");
			// Added to the local conversation before sending, so it appears in the sender's
			// history; a send failure is only printed.
			conversation.addMessage(message);
			try {
				EMChatManager.getInstance().sendMessage(message);
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
		}
	}

	public void setUserInfo(User user) {

		ImageUtil.loadAvatar(user.getAvatar(), head_image);

		username.setText(user.getName());
		name.setText(user.getName());
		// Grade and major joined by a space, e.g. grade "2014" and major "Math" give "2014 Math".
		information.setText(user.getGrade() + " " + user.getMajor());

		grade.setText(user.getGrade());
		phone.setText(user.getPhone());
		// Appending "" turns the sex char into a String; a bare char would widen to int and pick
		// the setText(int) resource-id overload.
		gender.setText(user.getSex() + "");
		sid.setText(user.getId());
		major.setText(user.getMajor());
		department.setText(user.getDepartment());
		qq.setText(user.getQq());
	}

	public void setFreshInfoFromSD() {
		// The in-memory cache is tried first; the storage file is read only when the uid is
		// missing there.
		if (MyCaches.users.containsKey(uid))
			setUserInfo(MyCaches.users.get(uid));
		else {
			JSONObject json = JsonUtill
					.getJsonFromSD("", MyUrl.allUser);

			if (json != null && json.has(uid)) {
				try {
					// the cached file maps each uid to that user's json
					User user = (User) JsonUtill.toBean(
							json.getJSONObject(uid), User.class);
					setUserInfo(user);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void RefreshInfo() {
		AbHttpItem item = new AbHttpItem();
		item.callback = new AbHttpCallback() {

			@Override
			public void update() {
				// update() depends on jb and friend having been assigned in get(); otherwise the
				// views and cache are left unchanged.
				if (jb == null || jb.size() == 0)
					return;
				setUserInfo(friend);
				MyCaches.users.put(uid, friend);
			}

			@Override
			public void get() {
				JSONObject json = new JSONObject();
				try {
					json.put("uid", uid);
					// The request body is {"uid": uid}. The reply is then merged into the allUser
					// file, which starts as an empty object if it does not exist, so the next
					// visit can fill the profile from storage.
					jb = JsonUtill.getJson(MyUrl.downFriend, json);
					friend = (User) JsonUtill.toBean(
							jb, User.class);
					JSONObject js = JsonUtill
							.getJsonFromSD("", MyUrl.allUser);
					if (js == null)
						js = new JSONObject();
					js.put(uid, jb);
					JsonUtill.WriteJsonFromSD(null,
							MyUrl.allUser, js);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		AbHttpQueue.getInstance().download(item);
	}

	@Override
	public void onBackPressed() {
		// finish comes first so the reverse animation applies to this activity closing.
		finish();
		overridePendingTransition(R.anim.back_dync_out_to_left,
				R.anim.back_dync_in_from_right);
	}

	/**
	 * Has the View-parameter form used by layout onClick handlers, and routes through
	 * onBackPressed so every exit gets the same animation.
	 */
	public void back(View view) {
		onBackPressed();
	}

}
