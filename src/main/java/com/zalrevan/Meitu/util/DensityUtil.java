package com.zalrevan.Meitu.util;

import android.content.Context;

/**
 * dp to pixel conversion (Tool.dp2px under the name CompanyPopup and CircleAnimationView call).
 */
public class DensityUtil {

	public static int dipToPx(Context context, float dip) {
		return Tool.dp2px(context, dip);
	}
}
