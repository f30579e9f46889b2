package com.example.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class LAFFragmentAdapter extends FragmentPagerAdapter
{
	public int postion;

	public LAFFragmentAdapter(FragmentManager context)
	{
		super(context);
	}

	@Override
	public Fragment getItem(int position)
	{
		Fragment fragment = null;
		// Two tabs: position 0 shows type 2 and position 1 shows type 1. Any other position
		// returns null.
		postion = position;
		switch (position)
		{
			case 0:
				fragment = new JiaoLiuFragment(2);
				break;
			case 1:
				fragment = new JiaoLiuFragment(1);
				break;
		}

		return fragment;

	}

	@Override
	public int getCount()
	{
		return 2;
	}

}
