/*
 * Lists chat conversations, newest first, with row 0 leading to AddFriendMessageActivity. Each
 * load scans every conversation for messages from others tagged "addFriend" or "notify", saves
 * them through AddFirendDao and removes them from the conversation. Conversations left empty are
 * then dropped, so only ordinary chats are shown. Tapping a row opens ChatActivity, and a
 * long-press menu deletes the conversation. refresh rebuilds the adapter and attaches it to the
 * list, and onResume calls it after onCreate and on every return.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.adapter.ChatAllHistoryAdapter;
import com.easemob.chatuidemo.db.AddFirendDao;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.domain.AddFriendMessage;
import com.example.data.User;
import com.example.demo.MyCaches;
import com.example.hfdemo.R;
import com.example.view.SildingFinishLayout;
import com.tlx.activity.ChatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class FriendMessageActivity extends Activity{
	private ChatAllHistoryAdapter adapter;
	private InputMethodManager inputMethodManager;
	private ListView listView;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_conversation_history);
		initView();
	}
	private void initView() {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		listView = (ListView) findViewById(R.id.list);
		// This adapter is not attached to the list; refresh() builds and attaches the one the list
		// actually uses.
		adapter = new ChatAllHistoryAdapter(this, 1,
				loadConversationsWithRecentChat());

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Row 0 is the friend-request entry and conversation rows are offset by one, so
				// position 3 reads adapter item 2.
				if (position!= 0) {
					EMConversation conversation = adapter.getItem(position - 1);
					String uid = conversation.getUserName();
					
					Intent intent = new Intent(FriendMessageActivity.this, ChatActivity.class);
					intent.putExtra("userId", uid);
					// The name comes from friendsMap by uid, and the avatar from a linear scan of
					// friendsList. If uid is not a friend, both extras stay null.
					intent.putExtra("name", MyCaches.friendsMap.get(uid));
					for(User u:MyCaches.friendsList){
						if(u.getId().equals(uid)){
							intent.putExtra("avatar", u.getAvatar());
						}
					}
					startActivity(intent);
					overridePendingTransition(R.anim.base_slide_right_in,
							R.anim.base_slide_remain);
				} else {
					Intent intent = new Intent(FriendMessageActivity.this,AddFriendMessageActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.base_slide_right_in,
							R.anim.base_slide_remain);
				}
				
			}
		});
		registerForContextMenu(listView);

		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard when the list is touched; returning false leaves scrolling
				// and clicks to the list.
				if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						&& getCurrentFocus() != null)
					inputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});
		
		
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.slidingLayout);

		mSildingFinishLayout
				.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

					@Override
					public void onSildingFinish() {
						 finish();
					}
				});

		// Using the list as the touch view lets the swipe-to-close gesture start over the
		// scrolling content.
		mSildingFinishLayout.setTouchView(listView);
		
		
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

	
	
	
	private List<EMConversation> loadConversationsWithRecentChat() {
		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();
		List<EMConversation> conversationList = new ArrayList<EMConversation>();
		AddFirendDao dao = new AddFirendDao(FriendMessageActivity.this);
		for (EMConversation conversation : conversations.values()) {
			if (conversation.getAllMessages().size() != 0){
				for (EMMessage msg : conversation.getAllMessages()) {
					// The default "aa" keeps str non-null when the attribute is missing, so equals
					// never fails on null.
					String str = msg.getStringAttribute("attribute2", "aa");
					if(str.equals("addFriend") || str.equals("notify")){
						// The sender's own requests, sent by FriendInformationActivity.sendText,
						// are skipped and stay in their conversation.
						if(!msg.getFrom().equals(MyCaches.user.getId()))
						{
							AddFriendMessage addFriendMessage = new AddFriendMessage(
								msg.getFrom(),
								msg.getStringAttribute("username", "未知"),0);
							dao.saveMessage(addFriendMessage);
							conversation.removeMessage(msg.getMsgId());
						}
					}
				}
			}
			// Checked again after removal, so a conversation that held only requests is dropped
			// and never reaches the sort, which calls getLastMessage.
			if (conversation.getAllMessages().size() != 0) {
				conversationList.add(conversation);
			}
		}
		sortConversationByLastChatTime(conversationList);
		return conversationList;
	}

	private void sortConversationByLastChatTime(
			List<EMConversation> conversationList) {
		// Orders by last message time descending. With con1 at 100 and con2 at 200 the result is
		// 1, so con2 (200) comes first; explicit comparisons avoid the overflow a long subtraction
		// cast to int could cause.
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(final EMConversation con1,
					final EMConversation con2) {

				EMMessage con2LastMessage = con2.getLastMessage();
				EMMessage con1LastMessage = con1.getLastMessage();
				if (con2LastMessage.getMsgTime() == con1LastMessage
						.getMsgTime()) {
					return 0;
				} else if (con2LastMessage.getMsgTime() > con1LastMessage
						.getMsgTime()) {
					return 1;
				} else {
					return -1;
				}
			}

		});
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.delete_message, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean flag;
		if (item.getItemId() == R.id.delete_message) {
			// Same one-row offset as in the click listener; a long press on row 0 deletes nothing
			// but is still reported as handled.
			if(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position != 0){
				EMConversation tobeDeleteCons = adapter.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position -1);
				// Removes the conversation from the chat SDK, then the user's entries in
				// InviteMessgeDao, then the adapter row, so it stays gone after the next refresh.
				EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup());
				InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(FriendMessageActivity.this);
				inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
				adapter.remove(tobeDeleteCons);
				adapter.notifyDataSetChanged();
			} 
			flag = true;
		} else {
			flag = super.onContextItemSelected(item);
		}

		return flag;
	}
	
	public void refresh(){
		// Rebuilding reruns the request extraction, so requests that arrived while the screen was
		// away are moved out before display.
		adapter = new ChatAllHistoryAdapter(this, R.layout.row_chat_history,loadConversationsWithRecentChat());
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}
}
