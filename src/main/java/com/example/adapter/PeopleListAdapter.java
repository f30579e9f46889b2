/*
 * Lays out a list of News entries two per row as a BaseAdapter: row n shows entry 2n on the left
 * and entry 2n+1 on the right. getCount rounds the entry count up to whole rows. getView binds
 * both cells through a ViewHolder kept in the row view's tag. Tapping either image opens a detail
 * screen with that entry's data through Myclick.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ab.AbImageDownloadQueue;
import com.example.activity.ExerciseDetailsActivity;
import com.example.data.News;
import com.example.hfdemo.R;
import com.example.util.ImageUtil;
import com.example.util.MyUrl;

import java.util.ArrayList;
import java.util.List;

public class PeopleListAdapter extends BaseAdapter {
	
	private static String TAG = "ChengZhangSecondAdapter";
	private Context mContext;
	private List<News> mData;
	private LayoutInflater mInflater;
	private int mResource;
	/**
	 * View ids in this order: left image, left title, left content, right image, right title,
	 * right content; fewer than six makes getView throw.
	 */
	private int[] mTo;
	private String[] mFrom;
	
	private AbImageDownloadQueue mAbImageDownloadQueue = null;
	
	public PeopleListAdapter(Context context, ArrayList<News> data, int resource, int[] to) {
		mContext = context;
		mData = data;	
		mResource = resource;
		mTo = to;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAbImageDownloadQueue = AbImageDownloadQueue.getInstance();  
	}

	/**
	 * Rows are entries divided by two, rounded up: 4 entries give 2 rows, 5 give 3, and 0 give
	 * none.
	 */
	public int getCount() {
		if(mData.size()%2==0)
			return mData.size()/2;
		else
			return mData.size()/2+1;
	}

	/**
	 * Always null, since a row stands for up to two entries rather than one.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		private ImageView first_image;
		private TextView first_title;
		private TextView first_content;
		private ImageView second_image;
		private TextView second_title;
		private TextView second_content;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Index of this row's left entry; row 2 starts at entry 4.
		int p = position * 2;
		ViewHolder holder;
		// Child views are looked up only when a row view is first inflated; recycled views bring
		// their holder back through the tag.
		if (convertView == null) {

			convertView = mInflater.inflate(mResource, parent, false);
			holder = new ViewHolder();
			
			holder.first_image = (ImageView)convertView.findViewById(mTo[0]);
			holder.first_title = (TextView)convertView.findViewById(mTo[1]);
			holder.first_content = (TextView)convertView.findViewById(mTo[2]);
			holder.second_image = (ImageView)convertView.findViewById(mTo[3]);
			holder.second_title = (TextView)convertView.findViewById(mTo[4]);
			holder.second_content = (TextView)convertView.findViewById(mTo[5]);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The left image is requested at 480 by 480, the right one below at 120 by 120.
		ImageUtil.loadImage(mData.get(p).getImage(), 480, 480, holder.first_image, 0);
		
		holder.first_title.setText(mData.get(p).getTitle());
		holder.first_content.setText(mData.get(p).getContent());
		
		// A new listener is set on every bind, so a recycled row opens the entry it now shows.
		holder.first_image.setOnClickListener(new Myclick(mData.get(p).getTitle(), mData.get(p).getContent(), mData.get(p).getImage(), mData.get(p).getPub_time()));
		// An odd-sized list leaves the last row without a right entry, so a fixed drawable and
		// fixed texts fill that cell, which opens nothing.
		if(p+1<mData.size()){
			ImageUtil.loadImage(mData.get(p+1).getImage(), 120, 120, holder.second_image, 0);
			holder.second_title.setText(mData.get(p+1).getTitle());
			holder.second_content.setText(mData.get(p+1).getContent());
			holder.second_image.setOnClickListener(new Myclick(mData.get(p+1).getTitle(), mData.get(p+1).getContent(), mData.get(p+1).getImage(), mData.get(p+1).getPub_time()));	
		}else{
			// Row 2 of 5 entries reaches here: p + 1 = 5 is not below the size 5.
			holder.second_image.setBackgroundResource(R.drawable.about);
			holder.second_title.setText("神秘人");
			holder.second_content.setText("或许你就是下一个");
			// Clearing the listener stops a recycled row from still opening the entry it showed
			// before.
			holder.second_image.setOnClickListener(null);
		}
		return convertView;
		
	}
	
	/**
	 * Opens ExerciseDetailsActivity with this entry's title, content, publish time and image, and
	 * with type fixed at MyUrl.CZZB.
	 */
	class Myclick implements View.OnClickListener {
		
		String title;
		String content;
		String image;
		String time;
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, ExerciseDetailsActivity.class);
			Bundle b = new Bundle();
			b.putString("title", title);
			b.putString("content", content);
			b.putInt("type", MyUrl.CZZB);
			b.putString("ptime", time);
			b.putString("image", image);
			intent.putExtras(b);
			mContext.startActivity(intent);
		}
		
		/**
		 * Holds the entry's values from bind time; onClick sends these, whatever the row shows
		 * later.
		 */
		Myclick(String title, String content, String image, String time) {
			this.title = title;
			this.content = content;
			this.image = image;
			this.time = time;
		}
		
	}
	
}
