/*
 * Hooks each scroll step before the base ViewPager handles it. With the Tablet effect, it rotates
 * the page on the left of the current position and the page on the right of it. Pages are found by
 * position through mObjs, and each object is matched to a child view by the adapter's
 * isViewFromObject. A page is turned only if its object was registered with setObjectForPosition.
 * Standard leaves the pages untouched.
 */
package com.example.jazzViewPager;

import java.util.HashMap;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager with a page transition. Tablet turns the two visible pages around the Y axis while
 * scrolling; the pages are found through the objects registered with setObjectForPosition.
 */
public class JazzyViewPager extends ViewPager {
	public enum TransitionEffect {
		Standard, Tablet
	}

	private static final float ROT_MAX = 30.0f;

	private TransitionEffect mEffect = TransitionEffect.Standard;
	/**
	 * Entries are never removed here; a position maps to the last object registered for it.
	 */
	private HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(Integer.valueOf(position), obj);
	}

	private View findViewFromObject(int position) {
		Object o = mObjs.get(Integer.valueOf(position));
		if (o == null) {
			return null;
		}
		PagerAdapter a = getAdapter();
		// Scans the current children, so the result is null when the page's view is not attached
		// at the moment.
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (a.isViewFromObject(v, o))
				return v;
		}
		return null;
	}

	@Override
	protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mEffect == TransitionEffect.Tablet) {
			// position is the page on the left and position+1 the one on the right; positionOffset
			// runs from 0 to 1 as the pair scrolls.
			animateTablet(findViewFromObject(position), findViewFromObject(position + 1), positionOffset);
		}
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	private void animateTablet(View left, View right, float positionOffset) {
		if (left != null) {
			// Pivots are set on every step, at the page center, so the turn follows the page's
			// current measured size.
			left.setPivotX(left.getMeasuredWidth() * 0.5f);
			left.setPivotY(left.getMeasuredHeight() * 0.5f);
			// The left page turns from 0 to 30 degrees and the right page from -30 to 0; at offset
			// 0.5 they stand at 15 and -15.
			left.setRotationY(ROT_MAX * positionOffset);
		}
		if (right != null) {
			right.setPivotX(right.getMeasuredWidth() * 0.5f);
			right.setPivotY(right.getMeasuredHeight() * 0.5f);
			right.setRotationY(-ROT_MAX * (1 - positionOffset));
		}
	}
}
