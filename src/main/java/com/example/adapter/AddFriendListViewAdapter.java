/*
 * Shows user search results, one row per User with avatar, name and an info line, reusing row
 * views through a ViewHolder kept in the tag.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.data.User;
import com.example.hfdemo.R;
import com.example.util.ImageUtil;

import java.util.ArrayList;

/**
 * 查找好友的结果列表
 */
public class AddFriendListViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<User> data = new ArrayList<User>();

	public AddFriendListViewAdapter(Context context) {
		this.context = context;
	}

	public void setData(ArrayList<User> data) {
		// Keeps the given list itself, not a copy; rows show its contents from the next getView
		// on.
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public User getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position.
		return position;
	}

	class ViewHolder {
		private ImageView avatar;
		private TextView name;
		private TextView info;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.addfriend_list_item, parent, false);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.addfriend_item_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.addfriend_item_name);
			holder.info = (TextView) convertView.findViewById(R.id.addfriend_item_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User user = data.get(position);
		// Loaded on every bind, so a recycled row switches to this user's avatar.
		ImageUtil.loadAvatar(user.getAvatar(), holder.avatar);
		holder.name.setText(user.getName());
		// Example: id 2012001 with department CS gives "学号:2012001  CS"; without a department only
		// the id part is shown.
		String info = "学号:" + user.getId();
		if (user.getDepartment() != null) {
			info += "  " + user.getDepartment();
		}
		holder.info.setText(info);
		return convertView;
	}
}
