/*
 * Shows a list of three rows, each filling two image-title-content blocks with the same fixed
 * drawable and fixed text. The constructor takes a layout resource and an array of view ids, and
 * getView inflates that layout and finds the six views by those ids. Neither the news data nor the
 * row position affects what a row shows.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ab.AbImageDownloadQueue;
import com.example.data.News;
import com.example.hfdemo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 */
public class ChengZhangSecondAdapter extends BaseAdapter {
	private static String TAG = ChengZhangSecondAdapter.class.getSimpleName();
	private String[] mFrom;
	private int[] mTo;
	private LayoutInflater mInflater;
	private int mResource;
	private List<News> mData;
	private AbImageDownloadQueue mAbImageDownloadQueue = null;
	private Context mContext;
	/**
	 * to must hold at least six ids in this order: first image, first title, first content, second
	 * image, second title, second content; a shorter array throws ArrayIndexOutOfBoundsException
	 * on the first bind.
	 */
	public ChengZhangSecondAdapter(Context context, ArrayList<News> data,int resource, int[] to) {

		this.mContext = context;
		this.mData = data; 
		this.mResource = resource;
		this.mTo = to;
		mInflater = (LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAbImageDownloadQueue = AbImageDownloadQueue.getInstance();

	}
	@Override
	public int getCount() {
		// The count is fixed; it does not follow mData.size().
		return 3;
	}

	@Override
	public Object getItem(int position) {
		// Returns null, since rows carry no data object.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;   
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, parent, false);

			holder = new ViewHolder();
			holder.first_image = (ImageView) convertView.findViewById(mTo[0]);
			holder.first_title = (TextView) convertView.findViewById(mTo[1]);
			holder.first_content = (TextView) convertView.findViewById(mTo[2]);
			holder.second_image = (ImageView) convertView.findViewById(mTo[3]);
			holder.second_title = (TextView) convertView.findViewById(mTo[4]);
			holder.second_content = (TextView) convertView.findViewById(mTo[5]);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.first_image.setBackgroundResource(R.drawable.about);
		holder.second_image.setBackgroundResource(R.drawable.about);
		holder.first_title.setText("皇妃");
		holder.second_title.setText("屌丝");
		holder.first_content.setText("恭喜皇妃荣获屌丝王称号,HHHHHHHHHHHHHHHHHHHHH");
		holder.second_content.setText("屌丝HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH");
		return convertView;
	}
	static class ViewHolder {
		private ImageView first_image,second_image;
		private TextView first_title,second_title,first_content,second_content;
	}
}
