/*
 * Lets the user close a screen by dragging right on a chosen touch view, which may be this layout
 * itself or a child. onTouch receives that view's events. A drag that is mostly horizontal and
 * past the touch slop starts sliding, and the content then follows the finger through scrollTo.
 * Releasing beyond a third of the width slides the content fully off and calls the listener; a
 * shorter release snaps it back. When the touch view is the layout itself, onInterceptTouchEvent
 * takes rightward drags away from its children so onTouch sees them.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 向右滑动关闭界面的布局：在设置的View上向右滑过三分之一宽度后松开，回调onSildingFinish.
 */
public class SildingFinishLayout extends RelativeLayout implements View.OnTouchListener {

	public interface OnSildingFinishListener {
		void onSildingFinish();
	}

	private OnSildingFinishListener onSildingFinishListener;
	/**
	 * Minimum travel in pixels before a move counts as a drag.
	 */
	private int touchSlop;
	private float downX;
	private float downY;
	private boolean sliding = false;
	private View touchView;

	public SildingFinishLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSildingFinishListener(OnSildingFinishListener listener) {
		onSildingFinishListener = listener;
	}

	/**
	 * 设置接收滑动手势的View.
	 */
	public void setTouchView(View view) {
		touchView = view;
		// Replaces any touch listener the view already had.
		view.setOnTouchListener(this);
	}

	/**
	 * 每次按下都记下起点（触摸View可能在按下时才换）；触摸View是本布局时，从子View（如ScrollView）手里接过向右的滑动.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Raw screen coordinates do not change when this layout scrolls its content, so dx
			// stays measured from the finger's start.
			downX = event.getRawX();
			downY = event.getRawY();
		} else if (touchView == this && event.getAction() == MotionEvent.ACTION_MOVE) {
			float dx = event.getRawX() - downX;
			// Intercepts only a rightward drag past the slop that is more horizontal than
			// vertical: slop 16, dx 30, dy 10 intercepts; dx 30, dy 40 does not.
			return dx > touchSlop && Math.abs(event.getRawY() - downY) < dx;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			// Each gesture starts unslid.
			sliding = false;
			// 布局本身要收到后续事件；其他View照常处理按下
			return v == this;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - downX;
			float dy = event.getRawY() - downY;
			// Once sliding starts it lasts until release, even if the finger later moves
			// vertically.
			if (!sliding && dx > touchSlop && Math.abs(dy) < dx) {
				sliding = true;
				// 让View取消它自己的按下/滚动
				if (v != this) {
					MotionEvent cancel = MotionEvent.obtain(event);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					v.onTouchEvent(cancel);
					cancel.recycle();
				}
			}
			if (sliding) {
				// A negative scroll shifts the content right, e.g. dx 120 gives scrollTo(-120, 0);
				// the clamp keeps it from moving left of its start.
				scrollTo(-(int) Math.max(dx, 0), 0);
				// Consuming the move keeps the touch view from scrolling itself while the layout
				// slides.
				return true;
			}
			return v == this;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (sliding) {
				sliding = false;
				if (event.getAction() == MotionEvent.ACTION_UP
						&& event.getRawX() - downX > getWidth() / 3) {
					// The content is moved fully off before the callback runs.
					scrollTo(-getWidth(), 0);
					if (onSildingFinishListener != null) {
						onSildingFinishListener.onSildingFinish();
					}
				} else {
					scrollTo(0, 0);
				}
				return true;
			}
			// Without a slide, only the layout itself consumes the event, so a child's tap and
			// click work normally.
			return v == this;
		}
		return false;
	}

}
