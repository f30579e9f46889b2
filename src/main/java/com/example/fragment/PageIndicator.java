/*
 * Draws one dot per page of a ViewPager's adapter, centered in the view, with the current page in
 * a second color. setViewPager makes this view the pager's page listener and copies its current
 * item. Each later selection updates mCurrentPage and redraws. Because the pager holds only this
 * listener, callers register theirs here and receive every event forwarded unchanged. The height
 * is measured from the dot radius, and the width comes from the parent.
 */
package com.example.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager的页码指示器：每页一个圆点，当前页的圆点为红色。
 * 它接管ViewPager的页面监听，并把事件转给setOnPageChangeListener设置的监听器。
 */
public class PageIndicator extends View implements ViewPager.OnPageChangeListener {
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	public int mCurrentPage;
	private final Paint mPaintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintCurrent = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 3dp in pixels; on a density-2 screen the radius is 6px.
		mRadius = 3 * getResources().getDisplayMetrics().density;
		mPaintNormal.setColor(0xFFCCCCCC);
		mPaintCurrent.setColor(0xFFFF0000);
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// This replaces any listener the pager already had, which is why events are forwarded to
		// mListener instead.
		mViewPager.setOnPageChangeListener(this);
		// onPageSelected is not called for the page already showing, so the starting dot is taken
		// from the pager directly.
		mCurrentPage = mViewPager.getCurrentItem();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Room for a dot of four radii plus padding, e.g. radius 6px gives 24px; resolveSize lets
		// the parent's spec cap or override it.
		int height = (int) (mRadius * 4) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until setViewPager has been called and the pager has an adapter.
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		float gap = mRadius * 4;
		// Centers the row of dots, which spans gap*(count-1) between the first and last centers:
		// width 300, radius 6, gap 24, count 5 gives x=102 and centers 102 to 198, around the
		// midpoint 150.
		float x = (getWidth() - gap * (count - 1)) / 2;
		// Vertical center of the area inside the top and bottom padding.
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(x + gap * i, y, mRadius, i == mCurrentPage ? mPaintCurrent : mPaintNormal);
		}
	}
}
