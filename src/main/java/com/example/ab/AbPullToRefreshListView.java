package com.example.ab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 类描述：下拉刷新、滚动到底部加载更多的ListView.
 * 下拉松开后把刷新项交给AbHttpQueue，滚动到最后一行时把加载项交给AbHttpQueue.
 * 
 */
public class AbPullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉刷新. */
	private static final int PULL_TO_REFRESH = 0;
	/** 松开刷新. */
	private static final int RELEASE_TO_REFRESH = 1;
	/** 正在刷新. */
	private static final int REFRESHING = 2;
	/** 刷新完成. */
	private static final int DONE = 3;

	/** 下拉距离和头部高度的比例. */
	private static final int RATIO = 2;

	private LinearLayout headerView;
	private TextView headerText;
	private TextView footerText;
	/** 头部刷新时的高度. */
	private int headerHeight;

	private int state = DONE;
	private boolean recording = false;
	private float startY;

	private int scrollState = SCROLL_STATE_IDLE;
	/** 正在加载更多. */
	private boolean loading = false;
	/** 没有更多数据了. */
	private boolean noMore = false;

	private AbHttpItem refreshItem;
	private AbHttpItem scrollItem;

	public AbPullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public AbPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		headerHeight = (int) (50 * density);

		headerView = new LinearLayout(context);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerText.setTextColor(Color.GRAY);
		headerText.setText("下拉刷新");
		headerText.setVisibility(View.GONE);
		headerView.addView(headerText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));
		addHeaderView(headerView, null, false);

		LinearLayout footerView = new LinearLayout(context);
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setTextColor(Color.GRAY);
		footerText.setText("加载更多...");
		footerText.setVisibility(View.GONE);
		footerView.addView(footerText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));
		addFooterView(footerView, null, false);

		setOnScrollListener(this);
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
		footerText.setVisibility(canLoadMore() ? View.VISIBLE : View.GONE);
	}

	/**
	 * 显示正在刷新，已设置刷新请求时执行它.
	 */
	public void changeViewToFreshing() {
		setHeaderState(REFRESHING, headerHeight);
		if (refreshItem != null) {
			AbHttpQueue.getInstance().downloadBeforeClean(refreshItem);
		}
	}

	/**
	 * 刷新完成：收起头部，重新可以加载更多，并刷新列表.
	 */
	public void onRefreshComplete() {
		setHeaderState(DONE, 0);
		loading = false;
		noMore = false;
		footerText.setText("加载更多...");
		notifyAdapter();
	}

	/**
	 * 加载更多完成.
	 * @param result 1 还有数据，0 没有更多数据了
	 */
	public void onScrollComplete(int result) {
		loading = false;
		if (result == 0) {
			noMore = true;
			footerText.setText("没有更多数据了!");
		} else {
			footerText.setText("加载更多...");
		}
		notifyAdapter();
	}

	private boolean canLoadMore() {
		return scrollItem != null && scrollItem.callback != null;
	}

	private void notifyAdapter() {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof BaseAdapter) {
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
	}

	private void setHeaderState(int newState, int height) {
		state = newState;
		switch (newState) {
		case PULL_TO_REFRESH:
			headerText.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			headerText.setText("松开刷新");
			break;
		case REFRESHING:
			headerText.setText("正在刷新...");
			break;
		default:
			headerText.setText("下拉刷新");
			break;
		}
		if (height > 0) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText.getLayoutParams();
			lp.height = height;
			headerText.setLayoutParams(lp);
			headerText.setVisibility(View.VISIBLE);
		} else {
			headerText.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			recording = isAtTop();
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!recording && isAtTop()) {
				recording = true;
				startY = ev.getY();
			}
			if (recording && state != REFRESHING) {
				int distance = (int) ((ev.getY() - startY) / RATIO);
				if (distance > 0) {
					setHeaderState(distance >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH, distance);
				} else if (state != DONE) {
					setHeaderState(DONE, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			recording = false;
			if (state == RELEASE_TO_REFRESH && ev.getAction() == MotionEvent.ACTION_UP) {
				setHeaderState(REFRESHING, headerHeight);
				if (refreshItem != null) {
					AbHttpQueue.getInstance().downloadBeforeClean(refreshItem);
				}
			} else if (state != REFRESHING) {
				setHeaderState(DONE, 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		// 刚开始拖动时可能是下拉刷新，等列表真的滚动(onScroll)或停下时再判断
		if (scrollState != SCROLL_STATE_TOUCH_SCROLL) {
			checkLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 只在用户滚动时加载，避免数据刷新后重新布局时反复加载
		if (scrollState != SCROLL_STATE_IDLE) {
			checkLoadMore();
		}
	}

	private void checkLoadMore() {
		if (!canLoadMore() || loading || noMore || state != DONE) {
			return;
		}
		if (getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() == getCount() - 1) {
			loading = true;
			footerText.setText("正在加载...");
			AbHttpQueue.getInstance().download(scrollItem);
		}
	}

}
