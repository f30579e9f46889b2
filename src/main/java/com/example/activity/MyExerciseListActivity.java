/*
 * Shows a list of the current user's News entries in a pull-to-refresh list. The rows come first
 * from a JSON cache on the SD card and then from the server. Two AbHttpItem callbacks drive the
 * network: item1 reloads page 1 and replaces the rows, and item2 fetches the next page and appends
 * it. In each callback, get() leaves its result in the shared newList field, and update() moves it
 * into list and closes the list view's indicators. Tapping a row opens ExerciseDetailsActivity
 * with that entry's fields.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ab.AbHttpCallback;
import com.example.ab.AbHttpItem;
import com.example.ab.AbHttpQueue;
import com.example.adapter.NewsListAdapter;
import com.example.data.News;
import com.example.demo.MyCaches;
import com.example.hfdemo.R;
import com.example.util.JsonUtill;
import com.example.util.MyUrl;
import com.example.view.MyListView;
import com.example.view.SildingFinishLayout;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class MyExerciseListActivity extends Activity {
	private TextView titleView;
	private int nowAid = -1;
	/**
	 * Backs the adapter; the callbacks change it in place with clear and addAll and never reassign
	 * it.
	 */
	private ArrayList<News> list = null;
	/**
	 * Hand-off between get() and update(): get() leaves the fetched page here, or null on failure,
	 * and update() copies it into list and clears it.
	 */
	private ArrayList<News> newList = null;
	/**
	 * Reset and refilled by every fetch; holds the raw array last read from the cache or written
	 * to it.
	 */
	private JSONArray jsons = null;
	private JSONArray newJsons = null;
	private MyListView mPullToRefreshListView = null;
	/**
	 * Page number last requested; item1 sets it to 1, and item2 raises it before asking and lowers
	 * it again on failure.
	 */
	private int currentPage = 1;
	public Context mContext;
	private AbHttpQueue mAbHttpQueue = null;
	private AbHttpItem item1,item2;
	/**
	 * State value passed to both the header and the load-more views when the screen opens and
	 * whenever a fetch is started.
	 */
	private static final int REFRESH_STATE = 0x02;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
		mContext = this;
		setContentView(R.layout.pull_list);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("已报名");
		mPullToRefreshListView = (MyListView) findViewById(R.id.mListView);
		setOnClickListener();
		// Cached entries are loaded before the adapter is built, so the list shows them until the
		// first queued refresh completes.
		list = getExerciesFromSD();
		mAbHttpQueue = AbHttpQueue.getInstance();
		mPullToRefreshListView.changeHeaderViewByState(REFRESH_STATE);
		mPullToRefreshListView.updateLoadMoreViewState(REFRESH_STATE);
		NewsListAdapter myListViewAdapter = new NewsListAdapter(this,list,R.layout.baoming_item,
				new int[] { R.id.baoming_head_image,R.id.baoming_title,R.id.baoming_content ,R.id.baoming_time,R.id.baoming_count});
		mPullToRefreshListView.setAdapter(myListViewAdapter);
        item1 = new AbHttpItem();
        item1.callback = new AbHttpCallback(){
			@Override
			public void update() {
				// A null newList means the fetch threw or returned no array; the old rows stay and
				// a toast is shown.
				if(newList!=null&&newList.size()>=0){
					list.clear();
					list.addAll(newList);
					newList.clear();
				}else{
					Toast.makeText(mContext, "刷新失败", Toast.LENGTH_LONG).show();
				}
				mPullToRefreshListView.onRefreshComplete();
				mPullToRefreshListView.onLoadMoreComplete(false);
			}
			@Override
			public void get() {
				try{
					// Paging restarts here, so the next load-more asks for page 2.
					currentPage = 1;
					jsons = new JSONArray();
					JSONObject json = new JSONObject();
					json.put("uid", MyCaches.user.getId());
					json.put("currentPage", currentPage);
					newList = getMyExerciesFromUrl(json);
				}catch(Exception e){
					newList = null;
				}
			}};
	    item2 = new AbHttpItem();
	    item2.callback = new AbHttpCallback(){
			@Override
			public void update() {
				// An empty page counts as no more data and leaves list unchanged.
				if(newList!=null&&newList.size()>0){
					list.addAll(newList);
					newList.clear();
				}else{
					Toast.makeText(getApplicationContext(), "没有更多数据了!", Toast.LENGTH_SHORT).show();
				}
				mPullToRefreshListView.onLoadMoreComplete(false);				
			}

			@Override
			public void get() {
				try{
					// The page is advanced before the request and rolled back when the result is
					// null, empty or an exception, so the next load-more asks for the same page.
					// For example, with page 2 shown, an empty page 3 returns currentPage to 2.
					currentPage++;
					JSONObject json = new JSONObject();
					json.put("uid", MyCaches.user.getId());
					json.put("currentPage", currentPage);
					newList = getMyExerciesFromUrl(json);
					if(newList==null||newList.size()==0){
						currentPage--;
					}
					
				}catch(Exception e){
					currentPage--;
					newList = null;
				}
			}};
		mPullToRefreshListView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			public void OnRefresh() {
				// Pull-down queues item1 and load-more queues item2; both callbacks share newList
				// and currentPage.
				mAbHttpQueue.downloadBeforeClean(item1);
				mPullToRefreshListView.changeHeaderViewByState(REFRESH_STATE);
				mPullToRefreshListView.updateLoadMoreViewState(REFRESH_STATE);
			}
		});
		mPullToRefreshListView.setOnLoadMoreListener(new MyListView.OnLoadMoreListener() {
			public void OnLoadMore() {
				mPullToRefreshListView.updateLoadMoreViewState(REFRESH_STATE);
				mAbHttpQueue.downloadBeforeClean(item2);
			}
		});
		mPullToRefreshListView.setOnMyScrollListener(new MyListView.OnMyScrollListener() {
			public void OnMyScroll(AbsListView view, int firstVisiableItem,
					int visibleItemCount, int totalItemCount) {
			}

			public void onMyScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
		// Starts the first refresh; without it the screen would show only cached rows until the
		// user pulls down.
		mAbHttpQueue.downloadBeforeClean(item1);
		// 获取SildingFinishLayout布局，若要实现该功能，所有的操作均在SildingFinishLayout视图内
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.slidingLayout);
		// 设置手势触发的响应监听器，响应即界面完成滑动退出效果
		mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
			public void onSildingFinish() {
				finish();
			}
		});
		// 设置支持手势触发的View，这里是列表
		mSildingFinishLayout.setTouchView(mPullToRefreshListView);
	}
	private void setOnClickListener(){
		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyExerciseListActivity.this,ExerciseDetailsActivity.class);
				// The list view's position is one higher than the index in list, so position 1
				// opens list.get(0).
				News exe = list.get(position - 1);
				intent.putExtra("aid", exe.getId());
				intent.putExtra("type", exe.getType());
				intent.putExtra("image", exe.getImage());
				intent.putExtra("title",exe.getTitle());
				intent.putExtra("content",exe.getContent());
				intent.putExtra("ptime",exe.getPub_time());
				intent.putExtra("stime",exe.getStart_time());
				intent.putExtra("place",exe.getPlace());
				intent.putExtra("signCount",exe.getCount());
				intent.putExtra("period", exe.getStart_time());
				// status is always 1 from this screen.
				intent.putExtra("status", 1);
				startActivity(intent);
			}
			
		});
	}
	/**
	 * Appends each object of from to to and returns to; an exception stops the copy, keeps what
	 * was already added and is only printed.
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
	 * Returns null when JsonUtill.getJsons gives null, and both update() methods treat that as
	 * failure. Otherwise it parses the copied array into News and writes it to the cache keyed by
	 * user id and MyUrl.myExercise, whichever page was requested.
	 */
	private ArrayList<News> getMyExerciesFromUrl(JSONObject json){
		ArrayList<News> exlist = null;
		jsons = new JSONArray();
		newJsons = JsonUtill.getJsons(MyUrl.downNews, json);
		if(newJsons!=null){
			exlist = new ArrayList<News>();
			AddJsonsToJSons(newJsons,jsons);
			exlist = JsonUtill.getGson().fromJson(jsons.toString(), new TypeToken<List<News>>() {}.getType());
			JsonUtill.WriteJsonsFromSD(MyCaches.user.getId(),MyUrl.myExercise,jsons);
		}
		return exlist;
	}
	/**
	 * Without a cached array it returns an empty list and sets jsons to an empty array, so the
	 * adapter never starts with null from this path.
	 */
	private ArrayList<News> getExerciesFromSD(){
		ArrayList<News> exlist = new ArrayList<News>();
		jsons = JsonUtill.getJsonsFromSD(MyCaches.user.getId(), MyUrl.myExercise);
		if(jsons != null){
			exlist = JsonUtill.getGson().fromJson(jsons.toString(), 
					new TypeToken<List<News>>(){}.getType());
		}else{
			jsons = new JSONArray();
		}
		return exlist;
	}
	private void initTitleRightLayout() {
		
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
