/*
 * Shows one category of news in a paged list. Entries cached on SD storage appear first; each
 * resume then replaces them with page 1 from the server, and load-more appends the pages that
 * follow. Two queued items share newList: each get() fills it from the server, and the matching
 * update() moves it into list and redraws. jsons mirrors the cache: a refresh starts it empty, and
 * every fetched page is appended to it and the whole array written back under the user id and
 * news+type. Rows open a details screen, except for types CZZB_1 and CZZB_2.
 */
package com.example.newActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.example.ab.AbHttpCallback;
import com.example.ab.AbHttpItem;
import com.example.ab.AbHttpQueue;
import com.example.activity.ExerciseDetailsActivity;
import com.example.adapter.NewsListAdapter;
import com.example.adapter.PeopleListAdapter;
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
public class NewsFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener {
	private MyListView myListView;
	private BaseAdapter myListViewAdapter;
	/**
	 * list is the adapter's data and is changed in place; newList holds only the last fetched page
	 * between get() and update().
	 */
	private ArrayList<News> list = null,newList = null;
	private AbHttpItem item1,item2;//两个操作，一个是从网络获取数据的操作，一个是从网络获取数据的操作，并且加入已经获取的数据中
	/**
	 * jsons holds every entry written to the SD cache for this type; newJsons is the raw array of
	 * the latest response.
	 */
	private JSONArray jsons = null,newJsons = null;
	/**
	 * Last page loaded; a refresh resets it to 1 and load-more moves it forward by one.
	 */
	private int currentPage = 1;
	private static final int REFRESH_STATE = 2;       //刷新状态
	private AbHttpQueue mAbHttpQueue = null;
	private int type;
	
	public NewsFragment ()
	{
		
	}
	/**
	 * type sets the request's "type", the SD cache key suffix and, for CZZB_1 and CZZB_2, the people
	 * layout with no item clicks.
	 */
	public NewsFragment(int type)
	{
		this.type = type;
		// Kept in the arguments too: a fragment the system re-creates comes back through the
		// empty constructor with its arguments.
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}
	public int getType()
	{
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
		// Arguments override the field, so a fragment re-created through the empty constructor
		// still gets its type; this must run before the cache key and the requests use type.
		if (getArguments() != null)
			type = getArguments().getInt("type");
		myListView = (MyListView) v.findViewById(R.id.mListView);
		// Cached entries fill the list before any request is made, and this call also seeds jsons,
		// which later fetches append to.
		list = getExerciesFromSD();
		//request  刷新数据
				mAbHttpQueue = AbHttpQueue.getInstance();		
				item1 = new AbHttpItem();//item1表示刷新，item2表示加载更多
				item1.callback = new AbHttpCallback() {			
					@Override
					public void update() {
						// A failed request leaves newList null, so the old rows stay and a toast
						// is shown; the list still leaves its refresh state below.
						if (newList != null && newList.size() >= 0) {
							list.clear();
							list.addAll(newList);
							newList.clear();						
						} else {
							Toast.makeText(getActivity(), "获取数据失败,请重试", Toast.LENGTH_SHORT).show();
						}
						myListView.onRefreshComplete();//表示刷新完了
						myListViewAdapter.notifyDataSetChanged();
						myListView.onLoadMoreComplete(false);
					}
					@Override
					public void get() {
						try {
							currentPage=1;//确保得到第一页的数据
							// Emptying jsons here means that after a refresh the SD cache holds
							// only page 1 instead of page 1 added to older entries.
							jsons = new JSONArray();
							JSONObject json = new JSONObject();
							json.put("type", type);
							json.put("currentPage", currentPage);
							// A null result or any exception leaves newList null, which update()
							// reports as a failure.
							newList = getExerciesFromUrl(json);
						} catch (Exception e) {
							newList = null;
						}
					}
				};
				item2 = new AbHttpItem();   //加载更多
				item2.callback = new AbHttpCallback() {	
					@Override    //update 从网上获取数据后更新数据
					public void update() {
						if (newList!= null && newList.size() > 0) {
							list.addAll(newList);//将从网上查询到数据进行添加
							newList.clear();			
						}else
						{
							Toast.makeText(getActivity(), "没有更多数据了!", Toast.LENGTH_SHORT).show();
						}
						myListViewAdapter.notifyDataSetChanged();
						myListView.onLoadMoreComplete(false);
					}
					@Override   //get从网上获取数据
					public void get() {	//添加加载更多的具体操作
						try {
								currentPage = currentPage+1;//当前页加一，因为这是从第一页的数据开始取的，如果点下加载更多，就是到了第二页的数据
								JSONObject json = new JSONObject();
								json.put("currentPage", currentPage);				
								json.put("type", type);
								newList = getExerciesFromUrl(json);
								// Rolling back on an empty or failed fetch makes the next
								// load-more ask for the same page again: at page 2 a request for
								// page 3 that returns nothing leaves currentPage at 2.
								if(newList==null || newList.size()==0 ) currentPage = currentPage-1;
						} catch (Exception e) {
							currentPage=currentPage-1;
							newList = null;
						}
					}
				};
				// The callbacks change list in place and then only call notifyDataSetChanged, so
				// the adapter is built from this same list object.
				switch (type) {
				case MyUrl.CZZB_1:case MyUrl.CZZB_2:
					myListViewAdapter = new PeopleListAdapter(
							getActivity(),list,R.layout.chengzhang_item,
							new int[] {R.id.first_img_view, R.id.first_name, R.id.first_content, 
									R.id.second_img_view, R.id.second_name, R.id.second_content });
					break;

				default:
					myListViewAdapter = new NewsListAdapter(getActivity(),
							list, R.layout.baoming_item, new int[] {
									R.id.baoming_head_image, R.id.baoming_title,
									R.id.baoming_content, R.id.baoming_time,
									R.id.baoming_count });
					break;
				}
		myListView.setAdapter(myListViewAdapter);
		// Types CZZB_1 and CZZB_2 get no item click listener, so their rows open nothing.
		if(type!=MyUrl.CZZB_1&&type!=MyUrl.CZZB_2)
			myListView.setOnItemClickListener(this);
		myListView.setOnLoadMoreListener(new MyListView.OnLoadMoreListener() {
			public void OnLoadMore() {
				myListView.updateLoadMoreViewState(REFRESH_STATE);//更新加载更多界面的状态
				mAbHttpQueue.downloadBeforeClean(item2); //执行加载更多的具体内容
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
		// The cache key joins MyUrl.news with the type, so each type keeps its own cache for each
		// user id.
		jsons = JsonUtill.getJsonsFromSD(
				MyCaches.user.getId(), MyUrl.news+type);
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
	 * @param json
	 */
	private ArrayList<News> getExerciesFromUrl(JSONObject json) {
		ArrayList<News> exelist = null;
		newJsons = JsonUtill.getJsons(MyUrl.downNews, json);
		if (newJsons != null) {
			// Gson turns the response array into News objects; the same array is then appended to
			// jsons and the full cache rewritten after every successful page.
			exelist = JsonUtill.getGson().fromJson(newJsons.toString(),
					new TypeToken<List<News>>() {
					}.getType());
			AddJsonsToJSons(newJsons, jsons);
			JsonUtill.WriteJsonsFromSD(
					MyCaches.user.getId(), MyUrl.news+type, jsons);
		}
		return exelist;
	}
	private JSONArray AddJsonsToJSons(JSONArray from, JSONArray to) {
		// 加入已知的jsonobject
		try {
			// Entries are copied one by one; an exception stops the copy, is printed, and leaves
			// the entries already added in to.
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
		// Position is reduced by one before indexing list, so position 1 reads list.get(0).
		int index = position-1;
		Intent intent = new Intent(getActivity(),
				ExerciseDetailsActivity.class);
		Bundle b = new Bundle();
		b.putString("title", list.get(index).getTitle());
		b.putString("content", list.get(index).getContent());
		b.putInt("type",type);
		b.putString("ptime", list.get(index).getPub_time());
		b.putString("image", list.get(index).getImage());
		// Only type YDZX_1 passes status, start time, place and id to the details screen.
		switch (type) {
		case MyUrl.YDZX_1:
			b.putInt("status", list.get(index).getStatus());
			b.putString("stime", list.get(index).getStart_time());
			b.putString("place", list.get(index).getPlace());
			b.putInt("aid", list.get(index).getId());
			break;

		default:
			break;
		}
		intent.putExtras(b);
		startActivity(intent);
	}
	@Override
	public void onResume() {
			// mAbHttpQueue and item1 are set in onViewCreated, which runs before onResume, so
			// every resume, the first included, reloads page 1.
			mAbHttpQueue.download(item1); //执行从网络刷新数据到界面的操作，只有当界面打开或者重新返回的时候才执行这个操作
		
		super.onResume();
		
	}
}
