package com.zalrevan.Meitu.util;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public class DensityUtil {

	public static int dipToPx(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
