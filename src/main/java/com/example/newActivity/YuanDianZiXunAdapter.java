/*
 * Pager adapter with two pages, each a new YuanDianZiXunFirstFragment built from its position, so
 * page 0 gets type 0 and page 1 type 1.
 */
package com.example.newActivity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class YuanDianZiXunAdapter extends FragmentPagerAdapter {

	public YuanDianZiXunAdapter(FragmentManager fm) {  //构造方法,传进fm
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {   //根据位置生成Fragment
		return new YuanDianZiXunFirstFragment(position);
	}

	@Override
	public int getCount() {     //决定有几个Fragment
		return 2;
	}
}
