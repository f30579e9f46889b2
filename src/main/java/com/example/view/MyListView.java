/*
 * Adds a hidden header row and a footer row of gray text to a ListView and drives both from
 * touches and scrolls. A downward drag that starts at the top, or reaches it, grows the header.
 * Releasing past headerHeight enters REFRESHING and calls OnRefresh, and the caller collapses the
 * header again with onRefreshComplete. Reaching the footer while scrolling calls OnLoadMore once.
 * loading blocks repeats until onLoadMoreComplete or updateLoadMoreViewState. Load-more fires only
 * while the header state is DONE, and all scroll events are passed on to OnMyScrollListener.
 */
package com.example.view;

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
 * 下拉刷新、滚动到底部加载更多的ListView.
 * 第0行是刷新头部，所以数据行的位置要减1；最后一行是加载更多的底部.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉刷新. */
	private static final int PULL_TO_REFRESH = 0;
	/** 松开刷新. */
	private static final int RELEASE_TO_REFRESH = 1;
	/** 正在刷新/正在加载. */
	private static final int REFRESHING = 2;
	/** 完成. */
	private static final int DONE = 3;

	/** 下拉距离和头部高度的比例. */
	private static final int RATIO = 2;

	public interface OnRefreshListener {
		void OnRefresh();
	}

	public interface OnLoadMoreListener {
		void OnLoadMore();
	}

	public interface OnMyScrollListener {
		void OnMyScroll(AbsListView view, int firstVisiableItem,
				int visibleItemCount, int totalItemCount);

		void onMyScrollStateChanged(AbsListView view, int scrollState);
	}

	private TextView headerText;
	private TextView footerText;
	/** 头部刷新时的高度. */
	private int headerHeight;

	private int state = DONE;
	/**
	 * True while the current gesture is measured from startY, which is set where the list was last
	 * seen at the top.
	 */
	private boolean recording = false;
	private float startY;

	private int scrollState = SCROLL_STATE_IDLE;
	/** 正在加载更多. */
	private boolean loading = false;
	/** 没有更多数据了. */
	private boolean noMore = false;

	private OnRefreshListener onRefreshListener;
	private OnLoadMoreListener onLoadMoreListener;
	private OnMyScrollListener onMyScrollListener;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// 50dp in pixels, e.g. 100px at density 2.
		headerHeight = (int) (50 * density);

		headerText = addRow(context, "下拉刷新", true);
		footerText = addRow(context, "加载更多", false);

		setOnScrollListener(this);
	}

	/** 头部或底部的一行提示文字，先隐藏. */
	private TextView addRow(Context context, String text, boolean header) {
		LinearLayout row = new LinearLayout(context);
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.GRAY);
		textView.setText(text);
		textView.setVisibility(View.GONE);
		row.addView(textView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));
		if (header) {
			// Added as non-selectable with no data, so tapping the header or footer row does not
			// count as an item click.
			addHeaderView(row, null, false);
		} else {
			addFooterView(row, null, false);
		}
		return textView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		onLoadMoreListener = listener;
		// The footer row is shown only while a load-more listener is set.
		footerText.setVisibility(listener != null ? View.VISIBLE : View.GONE);
	}

	public void setOnMyScrollListener(OnMyScrollListener listener) {
		onMyScrollListener = listener;
	}

	/**
	 * 按状态改变头部：2 正在刷新，其他值收起.
	 */
	public void changeHeaderViewByState(int state) {
		// The state is stored as given, and load-more only fires while it is DONE (3).
		setHeaderState(state, state == REFRESHING ? headerHeight : 0);
	}

	/**
	 * 按状态改变底部：2 正在加载(不再触发加载更多)，其他值显示加载更多.
	 */
	public void updateLoadMoreViewState(int state) {
		if (state == REFRESHING) {
			// Blocks checkLoadMore until the state is set back.
			loading = true;
			footerText.setText("正在加载...");
		} else {
			loading = false;
			footerText.setText(noMore ? "没有更多数据了!" : "加载更多");
		}
	}

	/**
	 * 刷新完成：收起头部，重新可以加载更多，并刷新列表.
	 */
	public void onRefreshComplete() {
		setHeaderState(DONE, 0);
		// Refreshed data may have more pages again, so the end-of-data mark is dropped.
		noMore = false;
		// A load already running keeps its loading text.
		if (!loading) {
			footerText.setText("加载更多");
		}
		notifyAdapter();
	}

	/**
	 * 加载更多完成，并刷新列表.
	 * @param noMoreData true 表示没有更多数据了，不再加载
	 */
	public void onLoadMoreComplete(boolean noMoreData) {
		loading = false;
		noMore = noMoreData;
		footerText.setText(noMore ? "没有更多数据了!" : "加载更多");
		notifyAdapter();
	}

	private void notifyAdapter() {
		ListAdapter adapter = getAdapter();
		// Once header or footer rows exist, ListView wraps the caller's adapter in
		// HeaderViewListAdapter, so it is unwrapped to reach the real one.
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
		// A positive height grows the header text to that many pixels, e.g. a 40px drag distance
		// gives a 40px header; 0 hides it.
		if (height > 0) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText.getLayoutParams();
			lp.height = height;
			headerText.setLayoutParams(lp);
			headerText.setVisibility(View.VISIBLE);
		} else {
			headerText.setVisibility(View.GONE);
		}
	}

	private boolean isAtTop() {
		// At the top means the header row is first and not scrolled above the list padding; an
		// empty list counts as at the top.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a refresh listener, touches go straight to ListView.
		if (onRefreshListener != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				recording = isAtTop();
				startY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Starts measuring mid-gesture once the list has been scrolled back to the top, so
				// the pull counts from that point.
				if (!recording && isAtTop()) {
					recording = true;
					startY = ev.getY();
				}
				// While refreshing, the header keeps its height whatever the finger does.
				if (recording && state != REFRESHING) {
					// With headerHeight 100, a 150px drag gives distance 75 and a 75px header in
					// PULL_TO_REFRESH; 220px gives 110 and RELEASE_TO_REFRESH.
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
				// Only a real release starts a refresh; ACTION_CANCEL collapses the header
				// instead.
				if (state == RELEASE_TO_REFRESH && ev.getAction() == MotionEvent.ACTION_UP) {
					setHeaderState(REFRESHING, headerHeight);
					// Lets load-more run again on the refreshed data.
					noMore = false;
					onRefreshListener.OnRefresh();
				} else if (state != REFRESHING) {
					setHeaderState(DONE, 0);
				}
				break;
			}
		}
		// ListView still gets every event, so normal scrolling goes on during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		// 刚开始拖动时可能是下拉刷新，等列表真的滚动(onScroll)或停下时再判断
		if (scrollState != SCROLL_STATE_TOUCH_SCROLL) {
			checkLoadMore();
		}
		if (onMyScrollListener != null) {
			onMyScrollListener.onMyScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 只在用户滚动时加载，避免数据刷新后重新布局时反复加载
		if (scrollState != SCROLL_STATE_IDLE) {
			checkLoadMore();
		}
		if (onMyScrollListener != null) {
			onMyScrollListener.OnMyScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	private void checkLoadMore() {
		// Skips when no listener is set, a load is running, the end was reached, or the header is
		// pulling or refreshing.
		if (onLoadMoreListener == null || loading || noMore || state != DONE) {
			return;
		}
		// More rows than header and footer means at least one data row; 1 header, 10 data rows and
		// 1 footer give count 12, so this fires when the last visible position is 11.
		if (getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() == getCount() - 1) {
			// Set before the callback, so scroll events raised while it runs cannot start a second
			// load.
			loading = true;
			footerText.setText("正在加载...");
			onLoadMoreListener.OnLoadMore();
		}
	}

}
