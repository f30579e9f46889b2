/*
 * Shows a pull-to-refresh list of posts of one kind, chosen by the integer type. The list is
 * filled first from a cached JSON file and then from the server. onViewCreated builds two HTTP
 * items: the refresh item reloads page 1 and replaces the list, and the scroll item fetches the
 * next page and appends it. In each item, get() fetches into newList and update() applies newList
 * to the list the adapter shows. So currentPage, newList and jsons are state shared between those
 * two steps, and page 1 results are written back to the cache for that type.
 */
package com.example.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ab.AbHttpCallback;
import com.example.ab.AbHttpItem;
import com.example.ab.AbHttpQueue;
import com.example.ab.AbPullToRefreshListView;
import com.example.activity.LostAndFoundSendActivity;
import com.example.adapter.TieZiListAdapter;
import com.example.data.TieZi;
import com.example.demo.MainActivity;
import com.example.hfdemo.R;
import com.example.util.JsonUtill;
import com.example.util.MyUrl;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

@SuppressLint("ValidFragment")
public class JiaoLiuFragment extends BaseFragment
{
	/**
	 * Set to the host activity in both onCreateView and onViewCreated; the refresh callback casts
	 * it to Activity to remove dialog 0.
	 */
	public Context mContext;

	private TextView titleView;
	private Button addTiezi;
	
	/**
	 * The list object the adapter was built with; a refresh clears and refills this same object
	 * rather than assigning a new one, so the adapter keeps showing it.
	 */
	private ArrayList<TieZi> list = null;
	/**
	 * Hands a fetched page from get() to update(); null means the fetch failed, and after use it
	 * is cleared so a page is applied only once.
	 */
	private ArrayList<TieZi> newList = null;
	private JSONArray jsons = null;
	private JSONArray newJsons = null;
	private AbPullToRefreshListView mPullToRefreshListView = null;
	/**
	 * Last page loaded: refresh resets it to 1, and scrolling raises it by one and lowers it back
	 * when the fetch fails or comes back empty.
	 */
	private int currentPage = 1;
	private AbHttpQueue mAbHttpQueue = null;
	/**
	 * When not null, onViewCreated leaves the scroll item without a callback, so scrolling loads
	 * no further pages.
	 */
	private String tzid = null;
	private int type = 0;

	public JiaoLiuFragment()
	{
	}

	public JiaoLiuFragment(int type)
	{
		this.type = type;
		// Kept in the arguments too: a fragment the system re-creates comes back through the
		// empty constructor with its arguments.
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Arguments override the field, so type comes from the bundle whether the fragment was
		// built with a type or re-created empty.
		if (getArguments() != null)
			type = getArguments().getInt("type");
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mContext = getActivity();
		this.inflater = inflater;

		View v = inflater.inflate(R.layout.tiezi, null);
		return v;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState)
	{
		super.onViewCreated(v, savedInstanceState);
		mContext = getActivity();
		titleView = (TextView) v.findViewById(R.id.title);
		
		v.findViewById(R.id.booking_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).getSlidingMenu().showMenu();
			}
		});
		
		addTiezi = (Button)v.findViewById(R.id.addtiezi);
		// Only types Tiezie, Lost, Found and MyTz set a title; any other value keeps the layout's
		// text.
		switch (type) {
		case MyUrl.Tiezie:
			titleView.setText("交流空间");
			break;
		case MyUrl.Lost:
			titleView.setText("失物");
			break;
		case MyUrl.Found:
			titleView.setText("招领");
			break;
		case MyUrl.MyTz:
			titleView.setText("与我相关");
			break;
		}
		
		addTiezi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), LostAndFoundSendActivity.class);
				intent.putExtra("type", type);
				startActivity(intent);
				
			}
		});

		// 得到ListView对象
		mPullToRefreshListView = (AbPullToRefreshListView) v
				.findViewById(R.id.mListView);
		super.setProgress(mPullToRefreshListView);
		super.startProgress(type);

		// 设置点击监听
		setOnClickListener();
		// The cached first page is shown at once; with no cache this is an empty list until the
		// refresh returns.
		list = getTieZiFromSD();
		mAbHttpQueue = AbHttpQueue.getInstance();
		mPullToRefreshListView.changeViewToFreshing();

		TieZiListAdapter myListViewAdapter = new TieZiListAdapter(
				getActivity(), list, v);
		mPullToRefreshListView.setAdapter(myListViewAdapter);

		// 显示等待框
		getActivity().showDialog(0);

		// 下拉刷新监听
		AbHttpItem item1 = new AbHttpItem();
		item1.callback = new AbHttpCallback() {
			// 前台
			public void update() {
				// 关闭等待框 (on the activity it was shown on, which a detached fragment no longer has)
				((Activity) mContext).removeDialog(0);
				// On success the shown list is replaced by the fresh page 1; a null result leaves
				// the old items and shows a toast.
				if (newList != null && newList.size() >= 0) {
					list.clear();
					list.addAll(newList);
					newList.clear();
				} else {
					Toast.makeText(mContext, "刷新失败", Toast.LENGTH_LONG).show();
				}
				mPullToRefreshListView.onRefreshComplete();
			}

			// 后台
			public void get() {
				try {
					// Reset before the fetch because getTieZiFromUrl writes the cache only when
					// currentPage is 1.
					currentPage = 1;
					jsons = new JSONArray();
					JSONObject json = new JSONObject();
					json.put("type",type);
					json.put("currentPage", currentPage);
					newList = getTieZiFromUrl(json);
				} catch (Exception e) {
					newList = null;
				}
			}
		};
		// 滚动监听
		AbHttpItem item2 = new AbHttpItem();
		item2.callback = new AbHttpCallback() {
			// 前台
			public void update() {
				// The argument to onScrollComplete tells the list view whether this scroll added
				// items (1) or not (0).
				if (newList != null && newList.size() > 0) {
					list.addAll(newList);
					newList.clear();
					mPullToRefreshListView.onScrollComplete(1);// 回调加载完成
				} else {
					mPullToRefreshListView.onScrollComplete(0);// 回调加载完成
				}
			}

			// 后台
			public void get() {
				try {
					// For example, currentPage 3 requests page 4; if page 4 is empty or fails,
					// currentPage goes back to 3, so the next scroll asks for page 4 again.
					currentPage = currentPage + 1;
					JSONObject json = new JSONObject();
					json.put("type",type);
					json.put("currentPage", currentPage);
					newList = getTieZiFromUrl(json);
					if ((newList == null) || (newList.size() == 0)) {
						currentPage = currentPage -1;
					}
				} catch (Exception e) {
					currentPage = currentPage -1;
					newList = null;
				}
			}
		};
		if (this.tzid != null) {
			item2.callback = null;
		}
		mPullToRefreshListView.setRefreshItem(item1);
		mPullToRefreshListView.setScrollItem(item2);
		// Only the refresh item is queued here; the scroll item runs when the list view triggers
		// it.
		mAbHttpQueue.download(item1);// 失物招领的两页同时创建: 不清掉另一页还没开始的首次加载
		// 先显示一下
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				 try {
					// After about one second, message 1 is sent to the inherited handler.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(1);
			}
		}).start();
		// The header is shown only for type Tiezie.
		if (type!=MyUrl.Tiezie) {
			v.findViewById(R.id.head_booking).setVisibility(View.GONE);
		}

	}





	// 列表点击监听
	private void setOnClickListener() {
		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}
		});
	}

	// 把一个数组里的元素追加到另一个数组里
	private JSONArray AddJsonsToJSons(JSONArray from, JSONArray to) {
		try {
			// Copies objects one by one; an exception stops the copy but keeps those already
			// added, and the target is returned either way.
			for (int i = 0; i < from.size(); i++) {
				to.add(from.getJSONObject(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return to;
	}

	// 获取贴子列表从服务器
	private ArrayList<TieZi> getTieZiFromUrl(JSONObject json) {
		ArrayList<TieZi> exlist = null;
		// A fresh array on each call, so jsons holds only the page just fetched.
		jsons = new JSONArray();
		newJsons = JsonUtill.getJsons(MyUrl.downTieZi, json);

		if (newJsons != null) {
			// 把一个数组里的元素追加到另一个数组里
			AddJsonsToJSons(newJsons, jsons);

			exlist = JsonUtill.getGson().fromJson(jsons.toString(),
					new TypeToken<List<TieZi>>() {
					}.getType());

			// Reads the shared currentPage, so callers must set it before calling; a scroll fetch
			// of page 2 is parsed but not cached.
			if (currentPage == 1) // the cache keeps the first page, which a new start shows
				JsonUtill.WriteJsonsFromSD("", (MyUrl.tiezi+type), jsons);// 在SD卡写出json
		}
		return exlist;
	}

	// 从SD卡读服务器获取贴子的json
	private ArrayList<TieZi> getTieZiFromSD() {
		ArrayList<TieZi> exlist = new ArrayList<TieZi>();

		// The cache key joins MyUrl.tiezi and type, matching the write in getTieZiFromUrl, so each
		// type reads its own cache.
		jsons = JsonUtill.getJsonsFromSD(null, (MyUrl.tiezi+type));

		if (jsons != null) {
			exlist = JsonUtill.getGson().fromJson(jsons.toString(),
					new TypeToken<List<TieZi>>() {
					}.getType());
		} else {
			// With no cache, jsons is still an empty array rather than null.
			jsons = new JSONArray();
		}

		return exlist;
	}


	private void initTitleRightLayout() {

	}

	@Override
	public void onResume() {
		super.onResume();
		initTitleRightLayout();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void back(View view) {

	}

}
