/*
 * Shows a list of News items read from the JSON cache on storage, under the current user's id and
 * MyUrl.news, through NewsListAdapter and the baoming_item row layout. Nothing here downloads, so
 * without a cache the list is empty.
 */
package com.example.newActivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.adapter.NewsListAdapter;
import com.example.data.News;
import com.example.demo.MyCaches;
import com.example.hfdemo.R;
import com.example.util.JsonUtill;
import com.example.util.MyUrl;
import com.example.view.MyListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;

public class YuanDianZiXunSecondFragment extends Fragment {
    private ArrayList<News> list = null;
	private MyListView myListView;
    private JSONArray jsons = null, newJsons = null;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	View v = inflater.inflate(R.layout.mylist, null);
    	return  v;
	}
    @Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
        myListView = (MyListView)v.findViewById(R.id.mListView);
		// The list is loaded before the adapter is built, so the adapter receives a filled list or
		// an empty one, never null.
		list = getExerciesFromSD();
		NewsListAdapter myListViewAdapter= new NewsListAdapter(getActivity(), list, R.layout.baoming_item,  
				new int[] { R.id.baoming_head_image,R.id.baoming_title, R.id.baoming_content,R.id.baoming_time,R.id.baoming_count});  
		myListView.setAdapter(myListViewAdapter); 
	}
	/**
	 * Parses the cached array with Gson into News objects; when no cache exists it returns the
	 * empty list and resets jsons to an empty JSONArray.
	 */
	private ArrayList<News> getExerciesFromSD() {
		ArrayList<News> exlist = new ArrayList<News>();
		jsons = JsonUtill.getJsonsFromSD(MyCaches.user.getId(), MyUrl.news);
		if(jsons!= null){
		exlist = JsonUtill.getGson().fromJson(jsons.toString(), new TypeToken<List<News>>(){}.getType());  
		}else {jsons = new JSONArray();}
		return exlist;
	}

}
