/*
 * Formats timestamps for display: relative "ago" text, month-day-time strings and year-month-day
 * dates. converTime and getTime(long) take seconds since the epoch, while the formatDate methods
 * take milliseconds.
 */
package com.example.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
	/**
	 * The gap is in seconds: up to 60 gives the just-now text, 3700 gives 1 hour ago, 90000 gives
	 * 1 day ago, and over 172800 switches to an absolute date via getTime. A future time gives a
	 * negative gap and also the just-now text.
	 */
	public static String converTime(long time){
		long currentTime = System.currentTimeMillis()/1000;
		long gap = currentTime-time;
		String string = "刚刚";
		if(gap>2*24*60*60){
			string = getTime(time);
		}else if(gap>24*60*60){
			string = gap/(24*60*60)+"天前";
		}else if(gap>60*60){
			string = gap/(60*60)+"小时前";
		}else if(gap>60){
			string = gap/(60)+"分钟前";
		}
		
		return string;
		
	}
	
	/**
	 * Takes seconds, hence the multiplication by 1000; formats in the device's default time zone.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getTime(long time){
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
		String date = sdf.format(new Date(time*1000));
		return date;
	}
	
	public static String getCurrentTime(){
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm");       
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
		String   str   =   formatter.format(curDate);
		return str;
	}
	
    /**
     * 格式化时间 缩写的日期加时间
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDate(Context context, long t) {
        // Abbreviated date plus time with AM/PM capitalised; noon and midnight are printed as
        // times rather than words.
        final int FORMAT_FLAGS = DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_CAP_AMPM
                | DateUtils.FORMAT_NO_NOON
                | DateUtils.FORMAT_NO_MIDNIGHT
                | DateUtils.FORMAT_ABBREV_ALL;
        return DateUtils.formatDateTime(context, t, FORMAT_FLAGS);
    }
    
    /**
     * 格式化时间 yyyy-MM-dd
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDate(long t) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(new Date(t));
    }
 
    /**
     * 获取当前时间 缩写的日期加时间格式
     * @param context
     * @return
     */
    public static String getTime(Context context) {
        return formatDate(context, System.currentTimeMillis());
    }
 
    /**
     * 获取当前时间 yyyy-MM-dd 格式
     * @return
     */
    public static String getTime() {
        return formatDate(System.currentTimeMillis());
    }
}
