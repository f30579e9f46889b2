/*
 * Lists lost-and-found posts with the poster's avatar, name, time, text and an optional photo.
 * Tapping the avatar opens the poster's profile, and tapping the photo opens it full size. One
 * TxClick per row tells the two taps apart by the plain view tag, 0 or 1. Photos load through the
 * shared image download queue, with placeholder pictures while loading, on failure and when no URL
 * is given.
 */
package com.example.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ab.AbFileUtil;
import com.example.ab.AbImageDownloadCallback;
import com.example.ab.AbImageDownloadItem;
import com.example.ab.AbImageDownloadQueue;
import com.example.ab.AbStrUtil;
import com.example.activity.FriendInformationActivity;
import com.example.activity.SeeBigImageActivity;
import com.example.data.Lost;
import com.example.hfdemo.R;
import com.example.util.ImageUtil;

import java.util.ArrayList;

/**
 * 失物招领
 */
public class MyListAdapter extends BaseAdapter {
	private AbImageDownloadQueue mAbImageDownloadQueue = null;
	private LayoutInflater inflater;
	private Context context;
	public Activity ac;
	private ArrayList<Lost> list;

	public MyListAdapter(Context context,ArrayList<Lost> list) {

		this.inflater = LayoutInflater.from(context);
		this.context = context;
		// The context must be an Activity, since it is cast here and later used to start the
		// profile and image screens; any other Context throws ClassCastException.
		ac = (Activity)context;
		this.list = list;
		mAbImageDownloadQueue = AbImageDownloadQueue.getInstance();
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.datelistview_item, null);

			holder = new ViewHolder();
       
            convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The views are looked up again on every bind, so the holder only keeps them for the
		// current call.
		holder.head = (ImageView) convertView.findViewById(R.id.home_photo_item_avatar);

		holder.name = (TextView) convertView.findViewById(R.id.home_photo_item_name);

		holder.time = (TextView) convertView.findViewById(R.id.home_photo_item_time);

		holder.content = (TextView) convertView.findViewById(R.id.home_photo_item_titie);

		holder.img = (ImageView) convertView.findViewById(R.id.home_photo_item_photo);
		
		Lost lost = list.get(position);
		ImageUtil.loadAvatar(lost.getAvatar(), holder.head);
		TxClick tx = new TxClick(position);
		holder.head.setOnClickListener(tx);
		holder.head.setTag(0);
        // The photo shows only when the image field is non-null, non-empty and not just the
        // server's bare image folder URL; otherwise the photo view is hidden.
        if(lost.getImage()!=null&&!lost.getImage().equals("http://server.example:8080/MyAppServer/Image/")&&lost.getImage().length()!=0){
        	
            setImage(holder.img,lost.getImage());
            holder.img.setVisibility(View.VISIBLE);
            holder.img.setOnClickListener(tx);
            // Plain tag 1 marks the photo for TxClick; setImage stores the URL under the keyed tag
            // R.id.image_url, a separate slot, so the two don't clash.
            holder.img.setTag(1);
        }else{
        	
        	holder.img.setVisibility(View.GONE);
        }
        
            
		holder.name.setText(lost.getUserName());

		holder.time.setText(lost.getTime());
		
		holder.content.setText(lost.getContent());
		
		
		return convertView;
	}
	class TxClick implements View.OnClickListener{
		int position;
		public TxClick(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View view) {  
			
	
			// Tag 0 is the avatar and 1 is the photo; position indexes the list as of the last
			// bind.
			switch((Integer)view.getTag()){
			case 0:
				// Passes the poster's uid, avatar URL and user name to the profile screen.
				Intent in = new Intent(ac,FriendInformationActivity.class);
				in.putExtra("uid",list.get(position).getUid());
				in.putExtra("avatar",list.get(position).getAvatar());
				in.putExtra("userName", list.get(position).getUserName());
				ac.startActivity(in);
				
				break;
			case 1:
				
				Intent intentToSeeImage = new Intent(ac, SeeBigImageActivity.class);
				intentToSeeImage.putExtra("imgUrl", list.get(position).getImage());
				ac.startActivity(intentToSeeImage);
				break;
			}
			
			
		}
    
	}
	protected void resetViewHolder(ViewHolder holder) {
		 holder.head.setImageDrawable(null);
		 holder.name.setText(null);
		 holder.time.setText(null);
		 holder.content.setText(null);
		 holder.img.setImageDrawable(null);
		 holder.from.setText(null);
		 holder.count.setText(null);
		 holder.zan.setText(null);
	}
	static class ViewHolder {  
        public ImageView head;
        public TextView name;	
	    public TextView time;
	    public TextView content;	
		public ImageView img;
		public TextView from;
		public TextView count;
		public TextView zan;
		
    }
	/**
	 * 加载图片
	 * 
	 * @param im
	 * @param imageUrl
	 */
	protected void setImage(
			final ImageView im, String imageUrl) {
	
		// A URL that AbStrUtil.isEmpty rejects shows the no-image picture and starts no download.
		if (!AbStrUtil.isEmpty(imageUrl)) {
			AbImageDownloadItem item = new AbImageDownloadItem();
			item.type = 1;
			item.imageUrl = imageUrl;

	
			// The loading picture stays until the callback replaces it.
			im.setImageBitmap(AbFileUtil
					.getBitmapFormSrc("image/image_loading.png"));
			// A row reused for another photo drops the download it asked for before.
			im.setTag(R.id.image_url, imageUrl);
			item.callback = new AbImageDownloadCallback() {			

				@Override
				public void update(Bitmap bitmap, String imageUrl) {				
					// The bitmap is dropped when the view's keyed tag now names another URL, as
					// happens when the row has been rebound to another post.
					if (!imageUrl.equals(im.getTag(R.id.image_url)))
						return;
					// A null bitmap means the download returned no image, so the error picture
					// replaces the loading one.
					if (bitmap != null) {
						im.setImageBitmap(bitmap);
					} else {
						im.setImageBitmap(AbFileUtil
								.getBitmapFormSrc("image/image_error.png"));
					}
				}
			};

			mAbImageDownloadQueue.download(item);
		} else {
		
			im.setImageBitmap(AbFileUtil
					.getBitmapFormSrc("image/image_no.png"));
		}
			
	}


}
