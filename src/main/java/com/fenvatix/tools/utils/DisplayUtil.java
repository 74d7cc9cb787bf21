package com.fenvatix.tools.utils;

import android.content.Context;

public class DisplayUtil {

	/** Density independent pixels to pixels, rounded. */
	public static int dip2px(float dip, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds: 3 dp at density 1.5 is 4.5, giving 5 px.
		return (int) (dip * density + 0.5f);
	}
}
