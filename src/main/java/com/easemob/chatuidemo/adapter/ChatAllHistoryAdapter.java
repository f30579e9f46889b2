/*
 * Builds each row of the conversation list from EMConversation items, with a fixed first row for
 * friend requests. getView reuses row views through a ViewHolder kept in the view tag, so every
 * bind first resets the avatar and unread badge before filling in either the request row or a
 * conversation row. Names and avatars come from the shared MyCaches friend data, the request count
 * from AddFirendDao, and the preview text and time from the conversation's last message.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.db.AddFirendDao;
import com.example.data.User;
import com.example.demo.MyCaches;
import com.example.hfdemo.R;
import com.example.util.ImageUtil;
import com.example.util.TimeUtil;

import java.util.List;

/**
 * 会话列表: row 0 is the friend-request entry with the number of unanswered requests, row n shows
 * conversation n - 1 (getItem keeps the list's own positions, so callers ask for position - 1).
 */
public class ChatAllHistoryAdapter extends ArrayAdapter<EMConversation> {
	private LayoutInflater inflater;
	private Context context;

	class ViewHolder {
		ImageView avatar;
		TextView name, message, time, unreadLabel;
	}

	public ChatAllHistoryAdapter(Context context, int textViewResourceId, List<EMConversation> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// One more than the conversations for the request row, so an empty conversation list still
		// shows one row.
		return super.getCount() + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_chat_history, parent, false);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.unreadLabel = (TextView) convertView.findViewById(R.id.unread_msg_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled rows keep their old avatar and badge, so both are reset here before either
		// branch fills them in.
		holder.avatar.setImageResource(R.drawable.logo);
		holder.unreadLabel.setVisibility(View.GONE);
		if (position == 0) {
			holder.name.setText("好友请求");
			holder.message.setText("新的好友请求和通知");
			holder.time.setText("");
			// Queried again on every bind of row 0; the badge is shown only when the count is
			// above zero.
			int unread = new AddFirendDao(context).getUnreadMessagesList();
			if (unread > 0) {
				holder.unreadLabel.setText(String.valueOf(unread));
				holder.unreadLabel.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
		EMConversation conversation = getItem(position - 1);
		String userId = conversation.getUserName();
		// The name falls back from friendsMap to the id, then to the username attribute of
		// messages sent by this user; the loop does not stop early, so the last such message wins,
		// and the id stays when the attribute is absent.
		String name = MyCaches.friendsMap.get(userId);
		if (name == null) {
			name = userId;
			for (EMMessage msg : conversation.getAllMessages()) {
				if (userId.equals(msg.getFrom())) {
					name = msg.getStringAttribute("username", userId);
				}
			}
		}
		holder.name.setText(name);
		// Only a listed friend with a non-null avatar gets it loaded; every other row keeps the
		// logo set above.
		for (User u : MyCaches.friendsList) {
			if (u.getId().equals(userId) && u.getAvatar() != null) {
				ImageUtil.loadAvatar(u.getAvatar(), holder.avatar);
			}
		}
		EMMessage lastMessage = conversation.getLastMessage();
		if (lastMessage != null) {
			holder.message.setText(((TextMessageBody) lastMessage.getBody()).getMessage());
			holder.time.setText(TimeUtil.converTime(lastMessage.getMsgTime() / 1000));
		} else {
			// A conversation with no last message clears the text and time left by a recycled row.
			holder.message.setText("");
			holder.time.setText("");
		}
		return convertView;
	}
}
