/*
 * Converts a length in dp to whole pixels by the display density, rounded to the nearest pixel: 10
 * dp at density 1.5 gives 15 px.
 */
package com.obrovel.activity;

import android.content.Context;

/**
 * 单位换算
 */
public class DataChange {

	/**
	 * dp转换为px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
