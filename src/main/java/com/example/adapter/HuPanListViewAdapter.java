/*
 * Lists duty staff, each row showing name, grade, major and phone read from a string map, with a
 * button that removes the person from the list. Removal changes only the in-memory list given to
 * the constructor or setData and then rebinds; nothing is saved or sent.
 */
package com.example.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.hfdemo.R;

import java.util.HashMap;
import java.util.List;

/**
 * 值班人员查看
 */
public class HuPanListViewAdapter extends BaseAdapter {

	class ViewHolder {
		private Button   cancel;     
		private TextView name;
		private TextView grade;
		private TextView major;
		private TextView phone;
	}
	HashMap<Integer,Integer> map = new HashMap<Integer,Integer>();
	private Context context;
	private List<HashMap<String,String>> data;

	public HuPanListViewAdapter(Context context, List<HashMap<String,String>> data) {
		this.context = context;
		this.data = data;
	}

	/**
	 * Replaces the list only; the caller must call notifyDataSetChanged for the view to change.
	 */
	public void setData(List<HashMap<String,String>> data) {
		this.data = data;
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public HashMap<String,String> getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView( int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.person_item, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.booking_time);
			viewHolder.grade = (TextView) convertView
					.findViewById(R.id.booking_address);
			viewHolder.major = (TextView) convertView
					.findViewById(R.id.booking_teacher);
			viewHolder.phone = (TextView) convertView
					.findViewById(R.id.booking_student);
			viewHolder.cancel = (Button) convertView.findViewById(R.id.cancel);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		

		// A missing key gives a null text, which TextView shows as empty.
		viewHolder.name.setText(data.get(position).get("name"));
		viewHolder.grade.setText(data.get(position).get("grade"));
		viewHolder.major.setText(data.get(position).get("major"));
		viewHolder.phone.setText(data.get(position).get("phone"));
		// A fresh listener on each bind keeps its position in step with the list after removals.
		viewHolder.cancel.setOnClickListener(new BtnListener(position));
		return convertView;
	}
	class BtnListener implements View.OnClickListener{
		public int position;

		public BtnListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Log.e("ddd",position+"ss");
			// remove(int) shifts later rows down: removing index 1 from [A,B,C] leaves [A,C], so
			// C's button, rebound by notifyDataSetChanged, then carries position 1.
			data.remove(position);

			notifyDataSetChanged();
		}
		
	}
}
