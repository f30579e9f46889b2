/*
 * Shows the user's appointments in a pull-to-refresh list that is first filled from a cache on the
 * SD card. item1 reloads page 1 and replaces the list, and item2 fetches the next page and appends
 * it. Each request's get() parses a page into newList, and its update() merges newList into list
 * and resets the list view. getAppointmentFromUrl also appends the raw page to jsons and writes
 * jsons back to the cache under the user's id. A refresh empties jsons first, so the cache holds
 * page 1 through the last page loaded.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ab.AbHttpCallback;
import com.example.ab.AbHttpItem;
import com.example.ab.AbHttpQueue;
import com.example.adapter.BookingListViewAdapter;
import com.example.data.Appointment;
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

public class BookActivity extends Activity implements
		AdapterView.OnItemClickListener {
	/**
	 * Passed to MyListView's header and load-more state methods before each request.
	 */
	private static final int REFRESH_STATE = 0x002;
	private MyListView bookingListView;
	private BookingListViewAdapter myListViewAdapter;
	public Context mContext;
	private TextView titleView;
	private int nowAid=-1;

	private ArrayList<Appointment> list=null;
	/**
	 * Holds the latest fetched page between a request's get() and its update(); update() clears it
	 * after merging.
	 */
	private ArrayList<Appointment> newList=null;
	/**
	 * Raw JSON of every page loaded since the last refresh; written whole to the SD cache after
	 * each successful fetch.
	 */
	private JSONArray jsons=null;
	private JSONArray newJsons=null;
	/**
	 * Page last loaded successfully; item1 resets it to 1, and item2 advances it and rolls it back
	 * on failure.
	 */
	private int currentPage = 1;// 分页起始页数

	private AbHttpQueue mAbHttpQueue = null;// 数据请求
	private AbHttpItem item1;
	private AbHttpItem item2;
	private ArrayList<String> mPhotoList = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.booking);

		// The cache is read before the adapter is built, so the list shows stored appointments
		// until the first request returns; it is an empty list when there is no cache.
		list=getAppointmentFromSD();
		mAbHttpQueue = AbHttpQueue.getInstance();
		
		//两个不同的请求item，分别处理下拉刷新和上拉加载
		item1 = new AbHttpItem();
		item1.callback = new AbHttpCallback() {
			@Override
            public void update() {
                if (newList == null||newList.size()<0) {
                    Toast.makeText(getApplicationContext(),
                            "获取数据失败,请重试", Toast.LENGTH_SHORT).show();
                }else{
                	// A successful refresh replaces the whole list with page 1; on failure the
                	// list is left as it was.
                	list.clear();
                	list.addAll(newList);
                	newList.clear();
                }
                // The header and the load-more view are reset whether or not the refresh worked.
                bookingListView.onRefreshComplete();
                myListViewAdapter.setData(list);
                myListViewAdapter.notifyDataSetChanged();
                bookingListView.onLoadMoreComplete(false);
            }

			@Override
            public void get() {
                try {
                    currentPage = 1;
                    // jsons is emptied so that getAppointmentFromUrl rewrites the cache with page
                    // 1 alone; if the fetch fails, nothing is written and the old cache file
                    // stays.
                    jsons=new JSONArray();
                    JSONObject json = new JSONObject();
                    json.put("uid", MyCaches.user.getId());
                    json.put("currentPage",currentPage);
                    newList=getAppointmentFromUrl(json);
                } catch (Exception e) {
                    newList=null;
                }
            }
        };
        item2=new AbHttpItem();
        item2.callback = new AbHttpCallback() {
            @Override
            public void update() {
                // Only a non-empty page is appended; an empty or failed page shows the "no more
                // data" toast.
                if (newList!=null&&newList.size()>0){
                	list.addAll(newList);
                	newList.clear();
                }else{
                    Toast.makeText(getApplicationContext(),
                            "没有更多数据了!", Toast.LENGTH_SHORT).show();
                }
                myListViewAdapter.setData(list);
                myListViewAdapter.notifyDataSetChanged();
                bookingListView.onLoadMoreComplete(false);
            }

            @Override
            public void get() {
                try {
                    // The page is advanced before the request and undone when nothing comes back.
                    // For example, after page 2, an empty page 3 leaves currentPage at 2, so the
                    // next load-more asks for page 3 again.
                    currentPage++;
                    JSONObject json = new JSONObject();
                    json.put("uid", MyCaches.user.getId());
                    json.put("currentPage", currentPage);
                    newList = getAppointmentFromUrl(json);
                    if(newList==null||newList.size()==0)
                    	currentPage--;
                } catch (Exception e) {
                	currentPage--;
                	newList = null;
                }
            }
        };
		
		myListViewAdapter = new BookingListViewAdapter(this, list);
		bookingListView = (MyListView) findViewById(R.id.booking_listView);
		bookingListView.setAdapter(myListViewAdapter);
		bookingListView.setFocusable(true);
		bookingListView.setOnItemClickListener(this);
		bookingListView.setOnRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void OnRefresh() {
            	mAbHttpQueue.downloadBeforeClean(item1);
                bookingListView
                        .changeHeaderViewByState(REFRESH_STATE);
                bookingListView
                        .updateLoadMoreViewState(REFRESH_STATE);
            }
        });
		bookingListView.setOnLoadMoreListener(new MyListView.OnLoadMoreListener() {
            @Override
            public void OnLoadMore() {
                bookingListView
                        .updateLoadMoreViewState(REFRESH_STATE);
                mAbHttpQueue.downloadBeforeClean(item2);
            }
        });
		// 滑动监听
        bookingListView.setOnMyScrollListener(new MyListView.OnMyScrollListener() {
            @Override
            public void onMyScrollStateChanged(AbsListView view,
                    int scrollState) {
            }

            @Override
            public void OnMyScroll(AbsListView view, int firstVisiableItem,
                    int visibleItemCount, int totalItemCount) {
            }
        });
        // The header is put into its refresh state and page 1 is requested as soon as the screen
        // opens.
        bookingListView.changeHeaderViewByState(REFRESH_STATE);
        bookingListView.updateLoadMoreViewState(REFRESH_STATE);
        mAbHttpQueue.downloadBeforeClean(item1);
        
        SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.slidingLayout);
		mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
			@Override
			public void onSildingFinish() {
				BookActivity.this.finish();
			}
		});
	    // The list is the sliding layout's touch target, so slides that start on the list can
	    // close the screen.
	    mSildingFinishLayout.setTouchView(bookingListView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@SuppressWarnings("unchecked")
	private ArrayList<Appointment> getAppointmentFromSD() {
	    ArrayList<Appointment> exelist = new ArrayList<Appointment>();
        // The cache is keyed by the user's id and MyUrl.appointment, so each user has a separate
        // cache.
        jsons=JsonUtill.getJsonsFromSD(MyCaches.user.getId(), MyUrl.appointment);
        if (jsons != null) {
            exelist = JsonUtill.getGson().fromJson(jsons.toString(), new TypeToken<List<Appointment>>(){}.getType());
        } else {
            // A fresh array gives later pages something to be appended to before the first write.
            jsons = new JSONArray();
        }
        return exelist;
	}

	@SuppressWarnings("unchecked")
    private ArrayList<Appointment> getAppointmentFromUrl(JSONObject json) {
        ArrayList<Appointment> exelist = null;
        newJsons=JsonUtill.getJsons(MyUrl.downAppointment, json);
        if(newJsons!=null){
            exelist=JsonUtill.getGson().fromJson(newJsons.toString(), new TypeToken<List<Appointment>>(){}.getType());
            // Example: a refresh brings 10 items, so the cache holds 10; a load-more of 10 more
            // rewrites it with 20. The cache is written only when a page was returned.
            AddJsonsToJSons(newJsons,jsons);
            JsonUtill.WriteJsonsFromSD(MyCaches.user.getId(), MyUrl.appointment,jsons);
        }
        return exelist;
    }

	/**
     * 将一个JSonArray的内容copy到另一个
     */
    private JSONArray AddJsonsToJSons(JSONArray from,JSONArray to) {
        try {
            for (int i = 0; i < from.size(); i++) {
                to.add(from.getJSONObject(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return to;
    }
    @Override
    public void onPause() {
    	super.onPause();
    }
    @Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.back_dync_out_to_left, R.anim.back_dync_in_from_right);
	};
	
	public void back(View view){
		onBackPressed();
	}
}
