/*
 * Lists the stored friend-request messages. AddFirendDao reads them once in onCreate, and
 * AddFriendMsgAdapter shows them. The list is the sliding layout's touch target, and a finished
 * slide closes the screen.
 */
package com.example.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.easemob.chatuidemo.db.AddFirendDao;
import com.easemob.chatuidemo.domain.AddFriendMessage;
import com.example.adapter.AddFriendMsgAdapter;
import com.example.hfdemo.R;
import com.example.view.SildingFinishLayout;

import java.util.List;

public class AddFriendMessageActivity extends Activity {
	ListView listView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfriendmsg);
		listView=(ListView)findViewById(R.id.booking_listView);
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.slidingLayout);
		mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
			@Override
			public void onSildingFinish() {
				AddFriendMessageActivity.this.finish();
			}
		});
		mSildingFinishLayout.setTouchView(listView);
		
		AddFirendDao dao=new AddFirendDao(this);
		 // The messages are read only here, so entries stored while the screen is open do not
		 // appear until it is reopened.
		 List<AddFriendMessage> msgList=dao.getMessagesList();
		final AddFriendMsgAdapter adapter = new AddFriendMsgAdapter(this, msgList);
        listView.setAdapter(adapter);
	}
	
	public void onBackPressed() {
		finish();
		// The same pair of animations as the back path in the other detail screens.
		overridePendingTransition(R.anim.back_dync_out_to_left, R.anim.back_dync_in_from_right);
	};
	
	public void back(View view){
		onBackPressed();
	}
}
