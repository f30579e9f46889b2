/*
 * Shows News items in a row layout chosen by the caller, who also supplies the five target view
 * ids, reusing row views through a ViewHolder kept in the tag.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.data.News;
import com.example.util.ImageUtil;

import java.util.ArrayList;

/**
 * 新闻/活动列表，一行一条News
 */
public class NewsListAdapter extends BaseAdapter {
	private ArrayList<News> mData;
	private LayoutInflater mInflater;
	/**
	 * Layout inflated for each new row; it must contain every id in mTo.
	 */
	private int mResource;
	private int[] mTo;

	/**
	 * to holds five view ids in this order: image, title, content, time, count.
	 */
	public NewsListAdapter(Context context, ArrayList<News> data, int resource, int[] to) {
		mData = data;
		mResource = resource;
		mTo = to;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the list reference; the old list is no longer read.
	 */
	public void setData(ArrayList<News> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		private ImageView image;
		private TextView title;
		private TextView content;
		private TextView time;
		private TextView count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(mTo[0]);
			holder.title = (TextView) convertView.findViewById(mTo[1]);
			holder.content = (TextView) convertView.findViewById(mTo[2]);
			holder.time = (TextView) convertView.findViewById(mTo[3]);
			// mTo needs at least five entries, or this throws ArrayIndexOutOfBoundsException.
			holder.count = (TextView) convertView.findViewById(mTo[4]);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		News news = mData.get(position);
		// Requested on every bind, so a recycled row switches to this item's image.
		ImageUtil.loadImage(news.getImage(), 120, 120, holder.image, 1);
		holder.title.setText(news.getTitle());
		holder.content.setText(news.getContent());
		holder.time.setText(news.getPub_time());
		// Only type 1 rows show a count, e.g. 25 gives "25人报名"; other rows get an empty string so
		// a recycled row drops the old count.
		holder.count.setText(news.getType() == 1 ? news.getCount() + "人报名" : "");
		return convertView;
	}
}
