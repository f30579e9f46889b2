/*
 * Connects MyListView's pull-to-refresh and load-more events to requests on AbHttpQueue.
 */
package com.example.ab;

import android.content.Context;
import android.util.AttributeSet;

import com.example.view.MyListView;

/**
 * 类描述：下拉刷新、滚动到底部加载更多的ListView.
 * 下拉松开后把刷新项交给AbHttpQueue，滚动到最后一行时把加载项交给AbHttpQueue.
 * 
 */
public class AbPullToRefreshListView extends MyListView {

	/** 正在刷新. */
	private static final int REFRESHING = 2;

	private AbHttpItem refreshItem;
	private AbHttpItem scrollItem;

	public AbPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnRefreshListener(new OnRefreshListener() {
			public void OnRefresh() {
				if (refreshItem != null) {
					// Clears waiting requests first, so the refresh runs next rather than behind
					// queued loads.
					AbHttpQueue.getInstance().downloadBeforeClean(refreshItem);
				}
			}
		});
	}

	/**
	 * 设置下拉刷新时执行的请求.
	 */
	public void setRefreshItem(AbHttpItem item) {
		refreshItem = item;
	}

	/**
	 * 设置滚动到底部时执行的请求，callback为null时不加载更多.
	 */
	public void setScrollItem(AbHttpItem item) {
		scrollItem = item;
		// A null item or a null callback removes the load-more listener, which turns loading more
		// off.
		setOnLoadMoreListener(item == null || item.callback == null ? null : new OnLoadMoreListener() {
			public void OnLoadMore() {
				// Reads the field when fired, so a later setScrollItem changes what gets loaded.
				AbHttpQueue.getInstance().download(scrollItem);
			}
		});
	}

	/**
	 * 显示正在刷新.
	 */
	public void changeViewToFreshing() {
		changeHeaderViewByState(REFRESHING);
	}

	/**
	 * 加载更多完成.
	 * @param result 1 还有数据，0 没有更多数据了
	 */
	public void onScrollComplete(int result) {
		// Result 0 becomes true, any other value false.
		onLoadMoreComplete(result == 0);
	}

}
