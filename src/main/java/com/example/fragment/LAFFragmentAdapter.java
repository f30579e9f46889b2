package com.example.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.util.MyUrl;

public class LAFFragmentAdapter extends FragmentPagerAdapter
{
	public int position;

	public LAFFragmentAdapter(FragmentManager context)
	{
		super(context);
	}

	@Override
	public Fragment getItem(int position)
	{
		Fragment fragment = null;
		// Two tabs: position 0 shows type Found and position 1 shows type Lost. Any other position
		// returns null.
		this.position = position;
		switch (position)
		{
			case 0:
				fragment = new JiaoLiuFragment(MyUrl.Found);
				break;
			case 1:
				fragment = new JiaoLiuFragment(MyUrl.Lost);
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
