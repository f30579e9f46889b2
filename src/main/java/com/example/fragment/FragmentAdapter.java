/*
 * Supplies a two-page pager with new first and second fragments and remembers the instance shown
 * at each position. getFragment hands those remembered instances to callers, so it returns null
 * for a page the pager has not yet created or restored.
 */
package com.example.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

public class FragmentAdapter extends FragmentPagerAdapter {
	HuPanFirstFragment firstfragment;
	HupanSecondFragment secondFragment;
	public FragmentAdapter(FragmentManager fm) {
		super(fm);
	}
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			// Each call builds a new fragment; positions outside 0 and 1 give null, matching
			// getCount.
			firstfragment = new HuPanFirstFragment();
			fragment = firstfragment;
			break;
		case 1:
			secondFragment = new HupanSecondFragment();
			fragment = secondFragment;
			break;
		}
		return fragment;
	}

	/** Also keeps the pages the pager gets back from a restored state, which getItem never made. */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		// Any position other than 0 is cast to the second fragment type, which holds only because
		// getCount limits positions to 0 and 1.
		if (position == 0)
			firstfragment = (HuPanFirstFragment) fragment;
		else
			secondFragment = (HupanSecondFragment) fragment;
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

	public Fragment getFragment(int position){
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = firstfragment;
			break;
		case 1:
			fragment = secondFragment;
			break;
		}
		return fragment;
	}
}
