/*
 * Lists appointments showing teacher, students, time, place, theme, publish time and review state.
 * Each row has a button that cancels the booking, and each bind gives that button a new
 * BtnListener holding the row position. A tap posts the booking's id to the server's
 * drop-appointment endpoint through the shared request queue. On success the booking leaves the
 * list and the list rebinds; on failure the button can be tapped again.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ab.AbHttpCallback;
import com.example.ab.AbHttpItem;
import com.example.ab.AbHttpQueue;
import com.example.data.Appointment;
import com.example.hfdemo.R;
import com.example.util.JsonUtill;
import com.example.util.MyUrl;

import java.util.ArrayList;

import net.sf.json.JSONObject;

public class BookingListViewAdapter extends BaseAdapter {

	class ViewHolder {
		private TextView booking_teacher;
		private TextView booking_student;
		private TextView booking_time;
		private TextView booking_theme;
		private TextView booking_address;
		private TextView booking_state;
		private Button   booking_btn;     
		private TextView pubTime;
	}
	/**
	 * Lets the anonymous callbacks inside BtnListener reach this adapter to call
	 * notifyDataSetChanged.
	 */
	public BookingListViewAdapter mAdapter = this;
	private Context context;
	private ArrayList<Appointment> data;

	public BookingListViewAdapter(Context context, ArrayList<Appointment> data) {
		this.context = context;
		this.data = data;
	}

	/**
	 * Replaces the list only; the caller must call notifyDataSetChanged for the view to show it.
	 */
	public void setData(ArrayList<Appointment> data) {
		this.data = data;
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Appointment getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.booking_item, null);
			viewHolder = new ViewHolder();
			viewHolder.booking_time = (TextView) convertView
					.findViewById(R.id.booking_time);
			viewHolder.booking_address = (TextView) convertView
					.findViewById(R.id.booking_address);
			viewHolder.booking_teacher = (TextView) convertView
					.findViewById(R.id.booking_teacher);
			viewHolder.booking_student = (TextView) convertView
					.findViewById(R.id.booking_student);
			viewHolder.booking_theme = (TextView) convertView
					.findViewById(R.id.booking_theme);
			viewHolder.booking_state = (TextView) convertView
					.findViewById(R.id.booking_item_state);
			viewHolder.booking_btn = (Button) convertView.findViewById(R.id.booking_item_button);
			viewHolder.pubTime = (TextView) convertView.findViewById(R.id.pubTime);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		

		viewHolder.booking_time.setText(data.get(position).getTime());
		viewHolder.booking_address.setText(data.get(position).getPlace());
		viewHolder.booking_teacher.setText(data.get(position).getTeacherName());
		viewHolder.booking_student.setText(data.get(position).getNames());
		viewHolder.booking_theme.setText(data.get(position).getTheme());
		viewHolder.pubTime.setText(data.get(position).getPubTime());
		// State 0 shows the under-review text; any other value shows the approved text.
		if(data.get(position).getState()==0){
			viewHolder.booking_state.setText("审核中");
		}else{
			viewHolder.booking_state.setText("审核通过");
		}
		// A reused row may still show the text set by a cancel on the row it showed before.
		viewHolder.booking_btn.setText("取消预约");
		// A new listener is made on every bind, so its can_click flag and result start fresh each
		// time.
		BtnListener bt = new BtnListener(position,viewHolder.booking_btn);
		viewHolder.booking_btn.setOnClickListener(bt);
		return convertView;
	}
	class BtnListener implements View.OnClickListener{
		int id;
		int position;
		/**
		 * Reply to this listener's own request, set by get() and read by update().
		 */
		String result;
		Button bt;
		/**
		 * True before any tap and after a failed request; false while a request is pending, and
		 * for good after a success.
		 */
		boolean can_click = true;
		public BtnListener(int position,Button bt) {
			this.position = position;
			this.bt = bt;
		}

		@Override
		public void onClick(View view) {

				if(can_click){
					// Further taps wait for this request's reply.
					can_click = false;
					// The id and the booking are read here because get() and update() use them
					// later, when the row may have moved.
					final Appointment booking = data.get(position);
					id = data.get(position).getId();
					AbHttpItem item = new AbHttpItem();
					item.callback = new AbHttpCallback(){
	
						@Override
						public void update() {
							
									// A null reply or "wrong" counts as failure: the button text
									// and can_click go back so the user can retry.
									if(result != null && !result.equals("wrong")){
										Toast.makeText(context, "取消成功", Toast.LENGTH_LONG).show();
										bt.setText("取消成功");
										// Removes this booking's row, then rebinds so the
										// remaining rows get listeners with their current
										// positions.
										data.remove(booking);
										mAdapter.notifyDataSetChanged();
										can_click = false;
									}else{
										Toast.makeText(context, "取消失败", Toast.LENGTH_LONG).show();
										can_click = true;
										bt.setText("取消预约");
									}
							
							
						}
	
						@Override
						public void get() {
							
								JSONObject json = new JSONObject();
								// An exception leaves result unchanged; since a retry only follows
								// a failure, that value is null or "wrong", so update() reports
								// failure.
								try {
									json.put("id",id);
									result = JsonUtill.getResult(MyUrl.dropAppointment,json);
								} catch (Exception e) {
									e.printStackTrace();
								}
							
							
							
						}
						
						
					};
					AbHttpQueue.getInstance().download(item);
				}
			
			
		}
		
	}
}
