/*
 * Shows and sends plain-text chat messages with one other user, whose id comes in the "userId"
 * extra and keys the conversation fetched from EMChatManager. onCreate reads the extras, gets the
 * conversation, builds the views and then calls refresh, which must come after initView because it
 * uses the adapter and the list. Every change goes through refresh: it reloads the whole message
 * list from the conversation and tells the adapter, which reads the messages field on each call.
 * Sending adds the message to the conversation before EMChatManager sends it, and then refreshes.
 */
package com.tlx.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.example.demo.MyCaches;
import com.example.hfdemo.R;
import com.example.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天: the conversation with the user in the "userId" extra ("name" and "avatar" for the title).
 * My messages are on the right, the friend's on the left.
 */
public class ChatActivity extends Activity {
	private String userId, name, avatar;
	private EMConversation conversation;
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;
	private ListView listView;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.new_dync_in_from_right,
				R.anim.new_dync_out_to_left);
		setContentView(R.layout.chat);
		userId = getIntent().getStringExtra("userId");
		name = getIntent().getStringExtra("name");
		avatar = getIntent().getStringExtra("avatar");
		// Without a "name" extra, the title and the friend's lines use the raw id.
		if (name == null)
			name = userId;
		conversation = EMChatManager.getInstance().getConversation(userId);
		initView();
		refresh();
	}

	private void initView() {
		((TextView) findViewById(R.id.chat_title)).setText(name);
		if (avatar != null)
			ImageUtil.loadAvatar(avatar, (ImageView) findViewById(R.id.chat_avatar));
		listView = (ListView) findViewById(R.id.chat_list);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		input = (EditText) findViewById(R.id.chat_input);
		Button send = (Button) findViewById(R.id.chat_send_btn);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText(input.getText().toString());
			}
		});
	}

	private void sendText(String content) {
		// An empty input sends nothing and leaves the screen as it is; text of only spaces is
		// still sent.
		if (content.length() > 0) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			TextMessageBody txtBody = new TextMessageBody(content);
			message.addBody(txtBody);
			message.setReceipt(userId);
			// The sender's name and avatar from MyCaches.user go along as the message attributes
			// "username" and "avatar".
			message.setAttribute("username", MyCaches.user.getName());
			message.setAttribute("avatar", MyCaches.user.getAvatar());
			conversation.addMessage(message);
			// A failed send is only printed: the message stays in the conversation, and the input
			// is still cleared and the list refreshed.
			try {
				EMChatManager.getInstance().sendMessage(message);
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
			input.setText("");
			refresh();
		}
	}

	private void refresh() {
		// The field is replaced, not filled, and the adapter reads it on every call, so it sees
		// the new list.
		messages = conversation.getAllMessages();
		adapter.notifyDataSetChanged();
		// Scrolls to the newest message, which is the last one in the list.
		listView.setSelection(messages.size() - 1);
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

	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are only ever plain TextViews made here, so a recycled view can be cast back;
			// padding and text size are set just once, when a row is new.
			TextView tv = (TextView) convertView;
			if (tv == null) {
				tv = new TextView(ChatActivity.this);
				tv.setPadding(20, 12, 20, 12);
				tv.setTextSize(16);
			}
			EMMessage msg = messages.get(position);
			String text = ((TextMessageBody) msg.getBody()).getMessage();
			// A message counts as mine only when its sender equals MyCaches.user's id; a null
			// sender is shown as the friend's, on the left.
			if (msg.getFrom() != null && msg.getFrom().equals(MyCaches.user.getId())) {
				tv.setGravity(Gravity.RIGHT);
				tv.setText("我: " + text);
			} else {
				tv.setGravity(Gravity.LEFT);
				tv.setText(name + ": " + text);
			}
			return tv;
		}
	}
}
