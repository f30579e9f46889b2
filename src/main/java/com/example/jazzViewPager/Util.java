/*
 * Converts a dp length to pixels using the display metrics of the given resources, dropping any
 * fraction.
 */
package com.example.jazzViewPager;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {

	public static int dpToPx(Resources r, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				                        dp, r.getDisplayMetrics());
	}
}
