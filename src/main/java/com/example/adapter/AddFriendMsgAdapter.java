/*
 * Lists friend-request notices and lets the user accept or refuse each pending one. getView shows
 * either the two buttons or a status text, depending on each message's status. Both buttons carry
 * their row position as a tag and share one click handler. A click writes the new status to the
 * local database through the DAO and, on acceptance, asks the server to add the friend. When the
 * server reply counts as success, the friend goes into the shared caches in MyCaches and a chat
 * text tells the new friend about it.
 */
package com.example.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.db.AddFirendDao;
import com.easemob.chatuidemo.domain.AddFriendMessage;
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

import java.util.List;

import net.sf.json.JSONObject;

/**
 * 添加好友通知的消息
 */
public class AddFriendMsgAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Set by sendText to the conversation with the newly added friend; the new message is added to
	 * it before it is sent.
	 */
	private EMConversation conversation;
	/**
	 * Server reply, written by a request's get() and read by its update(); this one field is
	 * shared by every request this adapter starts.
	 */
	String result;
	class ViewHolder{
		private Button acceptBtn,refuseBtn;
		private ImageView headImage;
		private TextView username,friend_statu;
	}
	private List<AddFriendMessage> msgList;
	private Context context;
	private AddFirendDao dao;
	public AddFriendMsgAdapter(Context context,List<AddFriendMessage> msgList) {
		this.msgList = msgList;
		this.context = context;
		dao = new AddFirendDao(context);
	}
	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_addfriend_item, parent, false);
			holder = new ViewHolder();
			
			holder.acceptBtn = (Button) convertView.findViewById(R.id.acceptBtn);
			holder.refuseBtn = (Button) convertView.findViewById(R.id.refuseBtn);
			holder.headImage = (ImageView) convertView.findViewById(R.id.avatar);
			holder.username = (TextView) convertView.findViewById(R.id.name);
			holder.friend_statu = (TextView) convertView.findViewById(R.id.friend_status);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		AddFriendMessage msg = msgList.get(position);
		
		// Status 0 is a pending request that still needs an answer, 1 is accepted and 2 is
		// refused; once a request is answered, the buttons hide and the text shows the answer.
		if(msg.getStatus() == 0){
			holder.acceptBtn.setVisibility(View.VISIBLE);
			holder.refuseBtn.setVisibility(View.VISIBLE);
			holder.friend_statu.setVisibility(View.INVISIBLE);
		}else if(msg.getStatus() == 1){
			holder.friend_statu.setVisibility(View.VISIBLE);
			holder.acceptBtn.setVisibility(View.INVISIBLE);
			holder.refuseBtn.setVisibility(View.INVISIBLE);
			holder.friend_statu.setText("已接受");
		}else if(msg.getStatus() == 2){
			holder.friend_statu.setVisibility(View.VISIBLE);
			holder.friend_statu.setText("已拒绝");
			holder.acceptBtn.setVisibility(View.INVISIBLE);
			holder.refuseBtn.setVisibility(View.INVISIBLE);
		}
		if(msg.getUsername()!=null)
		holder.username.setText(msg.getUsername());
		// The tag lets the shared onClick find which message a button belongs to.
		holder.acceptBtn.setTag(position);
		holder.acceptBtn.setOnClickListener(this);
		holder.refuseBtn.setTag(position);
		holder.refuseBtn.setOnClickListener(this);
		// The logo stays unless a cached friend with this message's friend id has an avatar; each
		// such match starts loadAvatar on the image.
		holder.headImage.setBackgroundResource(R.drawable.logo);
		for(User u:MyCaches.friendsList){
			if(u.getId().equals(msg.getFriendid())&&u.getAvatar()!=null){
				ImageUtil.loadAvatar(u.getAvatar(), holder.headImage);
				
			}
		}
		return convertView;
	}
	
	
	
	@Override
	public void onClick(View v) {
		
		// The position comes from the tag set in getView, so it is the row's index in msgList as
		// of the last bind.
		int position = (Integer) v.getTag();
		AddFriendMessage msg = msgList.get(position);
		ContentValues values = new ContentValues();
		switch(v.getId()){
			case R.id.acceptBtn:
				msg.setStatus(1);
				break;
			case R.id.refuseBtn:
				msgList.get(position).setStatus(2);
				break;
		}
		// Only the status column is written; dao.updateMessage finds the row by the message id.
		values.put("status", msg.getStatus());
		dao.updateMessage(msg.getId(), values);
		// only an accepted request adds the friend
		if(msg.getStatus() == 1)
		addFriend(msg.getFriendid(),msg.getUsername(),MyCaches.user.getAvatar());
		// Rebinding shows the status text in place of the buttons for the answered row.
		notifyDataSetChanged();
		
	}
	private void addFriend(final String fid,final String username,final String avatar) {
		
		// get() posts the current user's id and fid as JSON to the add-friend endpoint; update()
		// then reads the reply from the shared result field, so it relies on get() having run
		// first.
		AbHttpItem ai = new AbHttpItem();
		ai.callback = new AbHttpCallback(){

			@Override
			public void update() {
				// A null reply, which is also what get() sets when it throws, or the text "wrong"
				// counts as failure, and nothing further happens.
				if(result != null && !result.equals("wrong")){
					
					Toast.makeText(context, "添加成功", Toast.LENGTH_LONG).show();
					// A friend already in friendsMap gets only the toast: there is no second cache
					// entry and no chat message.
					if(!MyCaches.friendsMap.containsKey(fid)){
						MyCaches.friendsMap.put(fid, username);
						User user = new User();
						user.setId(fid);
						user.setAvatar(avatar);
						user.setName(username);
						MyCaches.friendsList.add(user);
						Log.e("hhh", String.valueOf(avatar));
						sendText(fid,MyCaches.user.getName()+"已经添加你为好友!"  ,MyCaches.user.getName());
					}
				}
				
			}

			@Override
			public void get() {
				try{
					JSONObject json = new JSONObject();
					json.put("uid",MyCaches.user.getId());
					json.put("fid",fid);
					result = JsonUtill.getResult(MyUrl.addFriend,json);
				}catch(Exception e){
					result = null;
				}
				
				
			}
			
		};
		AbHttpQueue.getInstance().download(ai);
	}
	/**
	 * Sends one text message to id through the chat SDK, with attributes that carry the sender's
	 * name and avatar and set attribute2 to addFriend.
	 */
	private void sendText(String id,String content,String name) {
		conversation = EMChatManager.getInstance().getConversation(id);
		if (content.length() > 0) {
			
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			TextMessageBody txtBody = new TextMessageBody(content);
			message.addBody(txtBody);
			message.setReceipt(id);
			message.setAttribute("attribute1", name);
			message.setAttribute("username", MyCaches.user.getName());
			message.setAttribute("avatar", MyCaches.user.getAvatar());
			message.setAttribute("attribute2", "addFriend");
			// The message is added to the local conversation before sending; a send failure is
			// only printed, so the message stays in the conversation anyway.
			conversation.addMessage(message);
			try {
				EMChatManager.getInstance().sendMessage(message);
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
			
		}
	}
}
