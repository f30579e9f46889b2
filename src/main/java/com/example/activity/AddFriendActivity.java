/*
 * Searches for users by the text in the search box and lists the matches; tapping a match opens
 * FriendInformationActivity with that user's id, avatar and name. confirm starts getData, which
 * queues an AbHttpItem on the shared AbHttpQueue; the item's get() sends the query and fills the
 * users field, and its update() reads that field to pick a toast and refresh the adapter. The
 * sliding layout closes the screen when a slide finishes, and the list's touch listener moves the
 * layout's touch target onto the list.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.ab.AbHttpCallback;
import com.example.ab.AbHttpItem;
import com.example.ab.AbHttpQueue;
import com.example.adapter.AddFriendListViewAdapter;
import com.example.data.User;
import com.example.hfdemo.R;
import com.example.sortListView.ClearEditText;
import com.example.util.JsonUtill;
import com.example.util.MyUrl;
import com.example.view.SildingFinishLayout;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class AddFriendActivity extends Activity implements AdapterView.OnItemClickListener,View.OnTouchListener{
	private AddFriendListViewAdapter adapter;
	private ClearEditText clearEditText;
	private ListView listView;
	SildingFinishLayout mSildingFinishLayout;
	ArrayList<User> users=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addfriend);
		initView();
	}

	private void initView() {
		clearEditText=(ClearEditText)findViewById(R.id.search_edit);
		listView=(ListView)findViewById(R.id.friend_add_listView);
		adapter=new AddFriendListViewAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnTouchListener(this);
		
		mSildingFinishLayout = (SildingFinishLayout)findViewById(R.id.slidingLayout);
		mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
			@Override
			public void onSildingFinish() {
				AddFriendActivity.this.finish();
			}
		});
	    // The layout starts as its own touch target; onTouch switches the target to the list once
	    // the list is touched.
	    mSildingFinishLayout.setTouchView(mSildingFinishLayout);
	}
	
	/**
	 * Finishes first, then sets the transition: 0 gives no enter animation to the screen beneath,
	 * and this screen slides out to the right.
	 */
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	};
	
	/**
	 * Takes a View so it can act as a click handler; it only runs the back behaviour.
	 */
	public void back(View view){
		onBackPressed();
	}

	@SuppressWarnings("unchecked")  
	private void getData() {
		AbHttpItem ab=new AbHttpItem();
		ab.callback = new AbHttpCallback(){
			@Override
			public void update() {
				// users is null unless the last get() parsed a response array. An empty list means the
				// search ran but matched nobody.
				if (users == null) {
					Toast.makeText(AddFriendActivity.this, "查找失败",
							Toast.LENGTH_LONG).show();
				} else if(users.isEmpty()){
					Toast.makeText(getApplicationContext(),
							"查无此人", Toast.LENGTH_LONG).show();
				}else {
					
					Toast.makeText(AddFriendActivity.this, "查找成功",
							Toast.LENGTH_LONG).show();
					// The list is made visible and refilled only on a non-empty result, so a
					// failed or empty search leaves the earlier matches on screen.
					listView.setVisibility(View.VISIBLE);
					adapter.setData(users);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void get() {
				try {
					JSONObject json = new JSONObject();
					// The raw search text is sent under "param", even when it is empty.
					json.put("param", clearEditText.getText().toString());
					JSONArray js = JsonUtill.getJsons(
							MyUrl.findFriends, json);
					// When no array comes back, or it can't be read, users is null: the search failed.
					if (js != null)
						users = JsonUtill.getGson().fromJson(
								js.toString(),
								new TypeToken<List<User>>() {
								}.getType());
					else
						users = null;
				} catch (Exception e) {
					users = null;
				}
			}
			
		};
		AbHttpQueue.getInstance().download(ab);
	}

	public void confirm(View view){
		Toast.makeText(this, "正在查询,请稍后", Toast.LENGTH_LONG).show();
		// getData only queues the request and returns, so the keyboard is hidden while the search
		// is still running.
		getData();
		//关闭软键盘  
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
        //得到InputMethodManager的实例  
        imm.hideSoftInputFromWindow(clearEditText.getWindowToken(),0);  
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent in=new Intent(AddFriendActivity.this, FriendInformationActivity.class);
		// getItem is called once for each extra, each time with the same position, so all three
		// values come from the same User.
		in.putExtra("uid",adapter.getItem(position).getId());
		in.putExtra("avatar",adapter.getItem(position).getAvatar());
		in.putExtra("userName",adapter.getItem(position).getName());
		startActivity(in);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mSildingFinishLayout.setTouchView(listView);
		// Every touch on the list makes it the sliding layout's touch target before the event goes
		// on to Activity.onTouchEvent, whose result is returned.
		return super.onTouchEvent(event);
	}
}
