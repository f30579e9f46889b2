/*
 * Builds a ListView of on-duty staff from a JSON array fetched from MyUrl.downTeacher, using an
 * AbHttpItem handed to AbHttpQueue. The callback's get() fills newList and update() moves it into
 * the displayed list. Those two methods share state only through the newList field. The request is
 * queued as soon as the view exists, so every new view triggers a new fetch.
 */
package com.example.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.example.ab.AbHttpCallback;
import com.example.ab.AbHttpItem;
import com.example.ab.AbHttpQueue;
import com.example.adapter.HuPanListViewAdapter;
import com.example.hfdemo.R;
import com.example.util.JsonUtill;
import com.example.util.MyUrl;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 值班老师列表：从服务器取得值班人员(name, grade, major, phone)
 */
public class HupanSecondFragment extends Fragment {
	private ListView listView;
	private HuPanListViewAdapter adapter;
	/**
	 * This is the list the adapter is built with; it is only ever cleared and refilled in place,
	 * never replaced.
	 */
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private List<HashMap<String, String>> newList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.hupan_second, container, false);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (ListView) view.findViewById(R.id.hupan_teacher_list);
		adapter = new HuPanListViewAdapter(getActivity(), list);
		listView.setAdapter(adapter);

		AbHttpItem item = new AbHttpItem();
		item.callback = new AbHttpCallback() {
			@Override
			public void update() {
				// A null newList means the request returned no array or get() did not complete, so
				// the current rows are kept and a toast is shown instead.
				if (newList != null) {
					list.clear();
					list.addAll(newList);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getActivity(), "获取值班人员失败,请重试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void get() {
				// Reset first, so a failed request cannot leave the result of an earlier call
				// behind for update().
				newList = null;
				JSONArray jsons = JsonUtill.getJsons(MyUrl.downTeacher, new JSONObject());
				if (jsons != null) {
					// Gson parses the array text into one String-to-String map per element, which
					// is the row type the adapter was given.
					newList = JsonUtill.getGson().fromJson(jsons.toString(),
							new TypeToken<List<HashMap<String, String>>>() {
							}.getType());
				}
			}
		};
		AbHttpQueue.getInstance().download(item);
	}
}
