package com.example.newActivity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.util.MyUrl;

public class NewsAdapter extends FragmentPagerAdapter
{
	private int type;
	public NewsAdapter(FragmentManager fm,int type)
	{
		super(fm);
		this.type = type;
	}

	public Fragment getItem(int position)
	{
		// Page position gets type + position, so type 5 gives pages of types 5, 6 and 7.
		return new NewsFragment(type + position);
	}

	@Override
	public int getCount()
	{
		// Types XXSG and SYXX have 4 pages, type YDZX has 2, and all other types have 3.
		return (type != MyUrl.XXSG && type != MyUrl.SYXX) ? (type == MyUrl.YDZX ? 2
				: 3)
				: 4;

	}

}
