/*
 * Shows one news type in a paged list, with the type taken from the pager position. Cached entries
 * from SD storage show first; each resume queues a refresh that replaces the list with page 1, and
 * load-more appends the pages that follow. Two queued items share newList: get() fills it from the
 * server, and update() copies it into list, hands list to the adapter and redraws. jsons tracks
 * the cached array; it is emptied on refresh and extended and rewritten after each fetched page.
 * Row clicks do nothing.
 */
package com.example.newActivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

@SuppressLint("ValidFragment")
public class YuanDianZiXunFirstFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private MyListView myListView;
	private NewsListAdapter myListViewAdapter;
	private ArrayList<News> list = null, newList = null;
	private AbHttpItem item1, item2;// 两个操作，一个是从网络获取数据的操作，一个是从网络获取数据的操作，并且加入已经获取的数据中
	private JSONArray jsons = null, newJsons = null;
	private int currentPage = 1;
	private static final int REFRESH_STATE = 2; // 刷新状态
	private AbHttpQueue mAbHttpQueue = null;
	private int type;

	public YuanDianZiXunFirstFragment() {

	}

	public YuanDianZiXunFirstFragment(int type) {
		this.type = type;
		// Kept in the arguments too: a fragment the system re-creates comes back through the
		// empty constructor with its arguments.
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	public int getType() {
		return type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.mylist, null);
		return v;
	}

	@Override
	public View getView() {
		return super.getView();
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		// Arguments override the field so a re-created fragment keeps its type; type must be set
		// before the cache key and the requests use it.
		if (getArguments() != null)
			type = getArguments().getInt("type");
		Log.v("hgg", "执行了一次");
		myListView = (MyListView) v.findViewById(R.id.mListView);
		// Cached entries fill the list before any request, and this call also seeds jsons, which
		// later fetches append to.
		list = getExerciesFromSD();
		// request 刷新数据
		mAbHttpQueue = AbHttpQueue.getInstance();
		item1 = new AbHttpItem();// item1表示刷新，item2表示加载更多
		item1.callback = new AbHttpCallback() {
			@Override
			public void update() {
				if (newList != null && newList.size() >= 0) {
					list.clear();
					list.addAll(newList);
					newList.clear();
				} else {
					Toast.makeText(getActivity(), "获取数据失败,请重试",
							Toast.LENGTH_SHORT).show();
				}
				myListView.onRefreshComplete();// 表示刷新完了
				// The adapter is given list through setData before it is notified, both here and
				// after load-more.
				myListViewAdapter.setData(list);
				myListViewAdapter.notifyDataSetChanged();
				myListView.onLoadMoreComplete(false);
			}

			@Override
			public void get() {
				try {
					currentPage = 1;// 确保得到第一页的数据
					// Clearing jsons means that after a refresh the cache holds only page 1.
					jsons = new JSONArray();
					JSONObject json = new JSONObject();
					json.put("type", type);
					json.put("currentPage", currentPage);
					newList = getExerciesFromUrl(json);
				} catch (Exception e) {
					newList = null;
				}
			}
		};
		item2 = new AbHttpItem(); // 加载更多
		item2.callback = new AbHttpCallback() {
			@Override
			// update 从网上获取数据后更新数据
			public void update() {
				if (newList != null && newList.size() > 0) {
					list.addAll(newList);// 将从网上查询到数据进行添加
					newList.clear();
				} else {
					Toast.makeText(getActivity(), "没有更多数据了!", Toast.LENGTH_SHORT)
							.show();
				}
				myListViewAdapter.setData(list);
				myListViewAdapter.notifyDataSetChanged();
				myListView.onLoadMoreComplete(false);
			}

			@Override // get从网上获取数据
			public void get() { // 添加加载更多的具体操作
				try {
					currentPage = currentPage + 1;// 当前页加一，因为这是从第一页的数据开始取的，如果点下加载更多，就是到了第二页的数据
					JSONObject json = new JSONObject();
					json.put("currentPage", currentPage);
					json.put("type", type);
					newList = getExerciesFromUrl(json);
					// Rolling back on an empty or failed fetch makes the next load-more retry the
					// same page: at page 2 an empty page 3 leaves currentPage at 2.
					if (newList == null || newList.size() == 0)
						currentPage = currentPage - 1;
				} catch (Exception e) {
					currentPage = currentPage - 1;
					newList = null;
				}
			}
		};

		myListViewAdapter = new NewsListAdapter(getActivity(), list,
				R.layout.baoming_item,
				new int[] { R.id.baoming_head_image, R.id.baoming_title,
						R.id.baoming_content, R.id.baoming_time,
						R.id.baoming_count });
		myListView.setAdapter(myListViewAdapter);
		myListView.setOnItemClickListener(this);
		myListView.setOnLoadMoreListener(new MyListView.OnLoadMoreListener() {
			public void OnLoadMore() {
				myListView.updateLoadMoreViewState(REFRESH_STATE);// 更新加载更多界面的状态
				mAbHttpQueue.downloadBeforeClean(item2); // 执行加载更多的具体内容
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 首先加载SD数据
	 */
	private ArrayList<News> getExerciesFromSD() {
		ArrayList<News> exlist = new ArrayList<News>();
		// The cache key joins MyUrl.news with the type, so each pager page keeps its own cache for
		// each user id.
		jsons = JsonUtill.getJsonsFromSD(MyCaches.user.getId(), MyUrl.news
				+ type);
		if (jsons != null) {
			exlist = JsonUtill.getGson().fromJson(jsons.toString(),
					new TypeToken<List<News>>() {
					}.getType());
		} else {
			jsons = new JSONArray();
		}
		return exlist;
	}

	/**
	 * 从服务器获取新闻数据，并写入SD缓存
	 * 
	 * @param json
	 */
	private ArrayList<News> getExerciesFromUrl(JSONObject json) {
		ArrayList<News> exelist = null;
		newJsons = JsonUtill.getJsons(MyUrl.downNews, json);
		if (newJsons != null) {
			exelist = JsonUtill.getGson().fromJson(newJsons.toString(),
					new TypeToken<List<News>>() {
					}.getType());
			// The fetched array is appended to jsons and the whole cache rewritten after every
			// successful page.
			AddJsonsToJSons(newJsons, jsons);
			JsonUtill.WriteJsonsFromSD(MyCaches.user.getId(), MyUrl.news
					+ type, jsons);
		}
		return exelist;
	}

	private JSONArray AddJsonsToJSons(JSONArray from, JSONArray to) {
		// 加入已知的jsonobject
		try {
			// An exception stops the copy, is printed, and leaves the entries already added in to.
			for (int i = 0; i < from.size(); i++) {
				to.add(from.getJSONObject(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return to;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onResume() {
		// Runs after onViewCreated has set mAbHttpQueue and item1, so every resume reloads page 1.
		mAbHttpQueue.downloadBeforeClean(item1); // 执行从网络刷新数据到界面的操作，只有当界面打开或者重新返回的时候才执行这个操作
		super.onResume();
	}
}
