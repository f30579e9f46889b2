/*
 * Lists name strings in a BaseAdapter where, while student_type is below 3, an extra first row
 * shows the contact user's name, major and phone and every data string moves down one row.
 * getCount, getItem and getView all apply the same one-row shift, so student_type has to be set
 * before the list reads from the adapter.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.data.User;
import com.example.demo.MyCaches;
import com.example.hfdemo.R;

import java.util.List;

public class StudentAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<String> data;
	private User user;
	private int student_type; //小于3时首项显示联系人信息
	
	
	/**
	 * student_type is not set here and starts at 0, so a new adapter shows the contact row until
	 * setStudent_type gives 3 or more.
	 */
	public StudentAdapter(Context context,List<String> data,User user) {
		this.data = data;
		mInflater = LayoutInflater.from(context);
		this.user = user;
	}

	@Override
	public int getCount() {
		// With 4 strings, type 0 gives 5 rows and type 3 gives 4.
		return student_type<3?(data.size()+1):data.size();
	}

	@Override
	public Object getItem(int position) {
		// Row 0 yields MyCaches.user rather than the user passed in; with type 0, row 3 yields
		// data.get(2).
		return student_type<3?(position==0?MyCaches.user:data.get(position-1)):data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.list_view_student_item, parent, false);
			StudentViewHolder viewHolder = new StudentViewHolder();
			viewHolder.class_container = (LinearLayout) convertView.findViewById(R.id.class_container);
			viewHolder.phone_container = (LinearLayout) convertView.findViewById(R.id.phone_container);

			viewHolder.item_name_head = (TextView) convertView.findViewById(R.id.item_name_head);
			viewHolder.item_name_info = (TextView) convertView.findViewById(R.id.item_name_info);
			viewHolder.item_class_info = (TextView) convertView.findViewById(R.id.item_class_info);
			viewHolder.item_class_head = (TextView) convertView.findViewById(R.id.item_class_head);
			viewHolder.item_phone_info = (TextView) convertView.findViewById(R.id.item_phone_info);
			viewHolder.item_phone_head = (TextView) convertView.findViewById(R.id.item_phone_head);
			convertView.setTag(viewHolder);
			viewHolder.item_name_head.setText("咨询联系人姓名");
		}
		StudentViewHolder viewHolder = (StudentViewHolder) convertView.getTag();
		// Every branch sets both containers' visibility and the name heading, because a recycled
		// view may come from a row of the other kind; without this a name row could keep the
		// contact row's phone and major.
		if(student_type<3){
			if(position==0){
				viewHolder.item_name_head.setText("咨询联系人姓名");
				viewHolder.item_class_info.setText(user.getMajor());
				viewHolder.item_name_info.setText(user.getName());
				viewHolder.item_phone_info.setText(user.getPhone());
				viewHolder.phone_container.setVisibility(View.VISIBLE);
				viewHolder.class_container.setVisibility(View.VISIBLE);
			}else{
				viewHolder.phone_container.setVisibility(View.GONE);
				viewHolder.class_container.setVisibility(View.GONE);
				viewHolder.item_name_head.setText("咨询人姓名");
				viewHolder.item_name_info.setText(data.get(position-1));
			}
		}else{
			viewHolder.phone_container.setVisibility(View.GONE);
			viewHolder.class_container.setVisibility(View.GONE);
			viewHolder.item_name_head.setText(data.get(position));
			// Clears info text left by an earlier binding of this view.
			viewHolder.item_name_info.setText("");
		}
		return convertView;
	}

	/**
	 * 学生类型
	 */
	public int getStudent_type() {
		return student_type;
	}

	/**
	 * Does not notify the list; the row count and mapping change at once, so call
	 * notifyDataSetChanged afterwards.
	 */
	public void setStudent_type(int student_type) {
		this.student_type = student_type;
	}

	private static class StudentViewHolder {
		public TextView item_name_head;
		public TextView item_name_info;
		public TextView item_class_info;
		public TextView item_class_head;
		public TextView item_phone_info;
		public TextView item_phone_head;
		public LinearLayout phone_container;
		public LinearLayout class_container;
		
	}

}
