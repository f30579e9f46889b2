/*
 * Shows a paged list of TieZi posts of type MyUrl.tiezi, first from a cache keyed by MyUrl.tiezi
 * plus type, then from the server. item1 and item2 are registered on the AbPullToRefreshListView
 * as its refresh and scroll items. item1 reloads page 1 and item2 appends the next page; in each,
 * get() fills the shared newList and update() moves it into list. A progress dialog shown before
 * the first refresh is removed when item1 finishes. When the tzid extra is present, the title
 * changes, the add button is hidden and item2 has no callback.
 */
package com.example.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ab.AbHttpCallback;
import com.example.ab.AbHttpItem;
import com.example.ab.AbHttpQueue;
import com.example.ab.AbPullToRefreshListView;
import com.example.adapter.TieZiListAdapter;
import com.example.data.TieZi;
import com.example.hfdemo.R;
import com.example.util.JsonUtill;
import com.example.util.MyUrl;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class TieZiActivity extends Activity {
	private TextView titleView;
	private Button addTiezi;
	private ArrayList<TieZi> list = null;
	private ArrayList<TieZi> newList = null;
	private JSONArray jsons = null;
	private JSONArray newJsons = null;
	private AbPullToRefreshListView mPullToRefreshListView = null;
	private int currentPage = 1;
	public Context mContext;
	private AbHttpQueue mAbHttpQueue = null;
	private ArrayList<String> mPhotoList = new ArrayList<String>();
	private String tzid = null;
	/**
	 * Appended to MyUrl.tiezi to form the cache key; nothing here changes it from 0.
	 */
	private int type = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
		setContentView(R.layout.tiezi);
		mContext = this;
		titleView = (TextView) findViewById(R.id.title);
		addTiezi = (Button) findViewById(R.id.addtiezi);
		if(getIntent().hasExtra("tzid")){
			tzid = getIntent().getExtras().getString("tzid");
			titleView.setText("与我相关");
			addTiezi.setVisibility(View.INVISIBLE);
		}else{
			titleView.setText("交流天地");
		}
		addTiezi.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TieZiActivity.this,LostAndFoundSendActivity.class);
				intent.putExtra("type", MyUrl.tiezi);
				startActivity(intent);
			}
		});
		mPullToRefreshListView = (AbPullToRefreshListView) findViewById(R.id.mListView);
		setOnClickListener();
		// Cached posts are read before the adapter is built, so they show while page 1 loads.
		list = getTieZiFromSD();
		mAbHttpQueue = AbHttpQueue.getInstance();
		mPullToRefreshListView.changeViewToFreshing();
		TieZiListAdapter myListViewAdapter = new TieZiListAdapter(this,list,getWindow().getDecorView());
		mPullToRefreshListView.setAdapter(myListViewAdapter);
		// Dialog 0 stays until item1's update() calls removeDialog(0).
		showDialog(0);
		AbHttpItem item1 = new AbHttpItem();
		item1.callback = new AbHttpCallback(){
			@Override
			public void update() {
				TieZiActivity.this.removeDialog(0);
				// On null the old rows stay and a toast is shown; an empty page clears the list.
				if(newList!=null&&newList.size()>=0){
					list.clear();
					list.addAll(newList);
					newList.clear();
				}else{
					Toast.makeText(mContext, "刷新失败", Toast.LENGTH_LONG).show();
				}
				mPullToRefreshListView.onRefreshComplete();
			}
			@Override
			public void get() {
				try{
					currentPage = 1;
					jsons = new JSONArray();
					JSONObject json = new JSONObject();
					json.put("type", MyUrl.tiezi);
					json.put("currentPage", currentPage);
					newList = getTieZiFromUrl(json);
				}catch(Exception e){
					newList = null;
				}
			}};
	    AbHttpItem item2 = new AbHttpItem();
	    item2.callback = new AbHttpCallback(){
			@Override
			public void update() {
				if(newList!=null&&newList.size()>0){
					list.addAll(newList);
					newList.clear();
					// 1 is passed when rows were appended, and 0 when the page was null or empty.
					mPullToRefreshListView.onScrollComplete(1);
				}else{
					mPullToRefreshListView.onScrollComplete(0);
				}		
				
			}

			@Override
			public void get() {
				try{
					// Only an exception rolls currentPage back; a null or empty page leaves it
					// advanced.
					currentPage++;
					JSONObject json = new JSONObject();
					json.put("type", MyUrl.tiezi);
					json.put("currentPage", currentPage);
					newList = getTieZiFromUrl(json);
				}catch(Exception e){
					currentPage--;
					newList = null;
				}
			}};
		// With a tzid, item2 keeps no callback while still being set as the scroll item.
		if(tzid!=null)
			item2.callback = null;
		mPullToRefreshListView.setRefreshItem(item1);
		mPullToRefreshListView.setScrollItem(item2);
		// Starts the first refresh at once; item1 resets currentPage to 1 and jsons before asking.
		mAbHttpQueue.downloadBeforeClean(item1);
	}
	private void setOnClickListener(){
		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
			
		});
	}
	/**
	 * Appends each object of from to to and returns to; an exception stops the copy and is only
	 * printed.
	 */
	private JSONArray AddJsonsToJSons(JSONArray from,JSONArray to){
		try{
			for(int i = 0 ; i < from.size();i++){
				to.add(from.getJSONObject(i));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return to;
	}
	/**
	 * Returns null when the fetch gives null; otherwise it copies the array into jsons and parses
	 * it with Gson into TieZi.
	 */
	private ArrayList<TieZi> getTieZiFromUrl(JSONObject json){
		ArrayList<TieZi> exlist = null;
		jsons = new JSONArray();
		newJsons = JsonUtill.getJsons(MyUrl.downTieZi, json);
		if(newJsons!=null){
			exlist = new ArrayList<TieZi>();
			AddJsonsToJSons(newJsons,jsons);
			exlist = JsonUtill.getGson().fromJson(jsons.toString(), new TypeToken<List<TieZi>>() {}.getType());
			if(currentPage==1) // the cache keeps the first page, which a new start shows
				JsonUtill.WriteJsonsFromSD("",MyUrl.tiezi+type,jsons);
		}
		return exlist;
	}
	/**
	 * Without a cached array it returns an empty list and sets jsons to an empty array.
	 */
	private ArrayList<TieZi> getTieZiFromSD(){
		ArrayList<TieZi> exlist = new ArrayList<TieZi>();
		jsons = JsonUtill.getJsonsFromSD(null, MyUrl.tiezi+type);
		if(jsons != null){
			exlist = JsonUtill.getGson().fromJson(jsons.toString(), 
					new TypeToken<List<TieZi>>(){}.getType());
		}else{
			jsons = new JSONArray();
		}
		return exlist;
	}
	private void initTitleRightLayout() {
		
	}

	/** Dialog 0 is the waiting dialog of the first refresh. */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds a new ProgressDialog for any id. Because update() uses removeDialog, a later
		// showDialog(0) would call this method again.
		ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在加载...");
		return pd;
	}

	@Override
	protected void onResume() {
		super.onResume();
		initTitleRightLayout();
	}
	@Override
	public void onPause() {
		super.onPause();
		
	}
	@Override
	public void onBackPressed() {
		// finish() comes first, so the back animation pair set next applies to this screen's exit.
		finish();
		overridePendingTransition(R.anim.back_dync_out_to_left,
				R.anim.back_dync_in_from_right);
	}
	/**
	 * Has the public void (View) signature that an android:onClick layout attribute needs.
	 */
	public void back(View view){
		onBackPressed();
	}
}
