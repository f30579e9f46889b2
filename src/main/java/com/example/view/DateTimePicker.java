/*
 * Lets the user pick a date and time with three NumberPickers for the day, hour and minute. The
 * day wheel holds an index from 0 to 364, counted in days from today and shown as prebuilt labels.
 * The hour and minute wheels show two-digit values and start at the current time. Any wheel change
 * makes onDateTimeChanged turn the day index back into a calendar date by adding it to a copy of
 * today. It then reports that date together with the hour and minute.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期和时间选择控件：日期(从今天起的一年)、小时、分钟三个滚轮，初始为当前时间.
 */
public class DateTimePicker extends LinearLayout {

	/** 可选的天数. */
	private static final int DAYS = 365;

	public interface OnDateTimeChangedListener {
		void onDateTimeChanged(DateTimePicker view, int year, int month,
				int day, int hour, int minute);
	}

	private NumberPicker datePicker;
	private NumberPicker hourPicker;
	private NumberPicker minutePicker;
	/** 第0天(今天). */
	private Calendar today;
	private OnDateTimeChangedListener onDateTimeChangedListener;

	public DateTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		Calendar now = Calendar.getInstance();
		// Only the date fields of today are read later, so it acts as day 0 of the wheel.
		today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);

		// Labels are a two-digit month and day plus the short weekday name, in Locale.CHINA.
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日 EEE", Locale.CHINA);
		String[] dates = new String[DAYS];
		// A clone keeps today unchanged; label i is today plus i days, and add rolls over month
		// and year ends.
		Calendar c = (Calendar) today.clone();
		for (int i = 0; i < DAYS; i++) {
			dates[i] = format.format(c.getTime());
			c.add(Calendar.DAY_OF_MONTH, 1);
		}

		NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				return String.format(Locale.CHINA, "%02d", value);
			}
		};

		// Values 0 to 364 match the 365 labels one to one, as setDisplayedValues needs.
		datePicker = addPicker(context, DAYS - 1);
		datePicker.setDisplayedValues(dates);
		datePicker.setValue(0);
		// Without wrapping, the wheel cannot jump from today back to the last day in the range.
		datePicker.setWrapSelectorWheel(false);

		hourPicker = addPicker(context, 23);
		hourPicker.setFormatter(twoDigits);
		// The date wheel starts at 0, so the initial pick is today at the current hour and minute.
		hourPicker.setValue(now.get(Calendar.HOUR_OF_DAY));

		minutePicker = addPicker(context, 59);
		minutePicker.setFormatter(twoDigits);
		minutePicker.setValue(now.get(Calendar.MINUTE));
	}

	/** 一个从0到max的滚轮，值改变时通知监听器. */
	private NumberPicker addPicker(Context context, int max) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(0);
		picker.setMaxValue(max);
		// Stops the picker's inner text field from taking focus, so values change only by
		// scrolling the wheels.
		picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				onDateTimeChanged();
			}
		});
		addView(picker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return picker;
	}

	public void setOnDateTimeChangedListener(OnDateTimeChangedListener listener) {
		onDateTimeChangedListener = listener;
	}

	private void onDateTimeChanged() {
		if (onDateTimeChangedListener == null) {
			return;
		}
		Calendar c = (Calendar) today.clone();
		// Day index 3 from December 30 gives January 2 of the next year; MONTH is zero-based, so
		// January is reported as 0.
		c.add(Calendar.DAY_OF_MONTH, datePicker.getValue());
		onDateTimeChangedListener.onDateTimeChanged(this, c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
				hourPicker.getValue(), minutePicker.getValue());
	}

}
