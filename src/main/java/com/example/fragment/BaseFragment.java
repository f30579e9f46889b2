/*
 * Shows a centered ProgressBar in place of a content view and brings the view back later.
 * startProgress puts a FrameLayout holding the bar into the content view's parent and hides the
 * content view, and message 1 sent to handler removes it again. setProgress must be called first.
 * A non-null loadingView marks the bar as shown, so a repeated start or a stop without a start
 * does nothing.
 */
package com.example.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 带加载进度的Fragment：setProgress记下内容视图，startProgress用进度条暂时替换它，
 * handler收到消息1后恢复内容视图。
 */
public class BaseFragment extends Fragment {
	protected LayoutInflater inflater;
	/** 内容视图 */
	private View progressView;
	/** 替换内容视图的进度条容器 */
	private FrameLayout loadingView;

	/** 主线程Handler，消息1表示加载结束 */
	protected Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				stopProgress();
			}
		}
	};

	public void setProgress(View v) {
		progressView = v;
	}

	/**
	 * 隐藏内容视图，在它的位置上显示进度条
	 */
	public void startProgress() {
		if (loadingView != null) {
			return;
		}
		// Throws NullPointerException if setProgress was never called or the content view has no
		// parent.
		ViewGroup parent = (ViewGroup) progressView.getParent();
		loadingView = new FrameLayout(progressView.getContext());
		ProgressBar bar = new ProgressBar(progressView.getContext());
		loadingView.addView(bar, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// Inserting at the content view's own index with its LayoutParams puts the bar container
		// in exactly the slot the content occupied.
		parent.addView(loadingView, parent.indexOfChild(progressView),
				progressView.getLayoutParams());
		// GONE rather than INVISIBLE, so the hidden view takes no space next to the container.
		progressView.setVisibility(View.GONE);
	}

	/**
	 * 同startProgress()；type为调用者的列表类型，各类型的进度条相同
	 */
	public void startProgress(int type) {
		startProgress();
	}

	private void stopProgress() {
		if (loadingView == null) {
			return;
		}
		((ViewGroup) loadingView.getParent()).removeView(loadingView);
		// Clearing the marker lets the next startProgress build a new container.
		loadingView = null;
		progressView.setVisibility(View.VISIBLE);
	}
}
