package com.example.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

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
