/*
 * Lets the user pick a date and time and accepts it only if it is more than five minutes after the
 * moment the dialog was created. An accepted time is written into a TextView and the Calendar is
 * handed to the fragment, which then scrolls down and rechecks. The picker's listener keeps date
 * in step with every change, while current stays fixed.
 */
package com.example.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragment.HuPanFirstFragment;
import com.example.hfdemo.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeDialog extends Dialog implements OnClickListener {

	private final static String TAG = "TimeDialog";
	private Button btn_cancel;
	private Button btn_ok;
	private TextView target;
	private HuPanFirstFragment fragment;
	/**
	 * Formats only up to the hour; onClick appends the minute itself.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH",
			Locale.CHINA);
	private DateTimePicker picker;
	private Calendar date;
	private Calendar current;

	public TimeDialog(Context context, TextView target, HuPanFirstFragment fragment) {
		super(context, R.style.dialog_style);
		this.target = target;
		this.fragment = fragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_time_select);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_cancel.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		int color = getContext().getResources().getColor(android.R.color.black);
		btn_cancel.setTextColor(color);
		btn_ok.setTextColor(color);
		picker = (DateTimePicker) findViewById(R.id.datePicker);
		setCanceledOnTouchOutside(true);
		date = Calendar.getInstance();
		// current is taken once here, so the five-minute check compares against dialog creation,
		// not the moment OK is pressed.
		current = Calendar.getInstance();
		picker.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
			@Override
			public void onDateTimeChanged(DateTimePicker view, int year,
					int month, int day, int hour, int minute) {
				date.set(year, month, day, hour, minute);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_cancel) {
			dismiss();
		} else if (v.getId() == R.id.btn_ok) {
			// 选择的时间须比当前时间晚五分钟以上
			Log.d(TAG, "选择时间");
			// The limit is 300000 ms. If the picker was never touched, date roughly equals current
			// and is refused. For a dialog opened at 10:00, 10:06 passes and 10:04 shows the
			// toast.
			if ((date.getTimeInMillis() - current.getTimeInMillis()) > 5 * 60 * 1000L) {
				String dateStr = format.format(date.getTime());
				// Minutes are zero-padded, so 9 becomes 09.
				target.setText(dateStr + ":" + String.format("%02d", date.get(Calendar.MINUTE)));
				Log.d(TAG, dateStr);
				fragment.setDate(date);
				fragment.slideToBottom();
				fragment.check();
				dismiss();
			} else {
				Toast.makeText(getContext(), "选择的时间有误，请重新选择",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
