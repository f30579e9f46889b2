package com.example.fragment;

import android.support.v4.app.Fragment;

/**
 * 侧滑菜单右侧内容管理类
 */
public class MenuRightFragment extends Fragment 
{
}
