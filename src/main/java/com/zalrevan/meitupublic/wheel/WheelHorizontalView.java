/*
 * Horizontal wheel whose items share the width.
 */
package com.zalrevan.meitupublic.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * 横向的轮子：各项等宽排成一行。
 */
public class WheelHorizontalView extends AbstractWheel {

	public WheelHorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	@Override
	protected LayoutParams createItemLayoutParams() {
		// Zero width with weight 1 splits the row equally; for example, four items in a 400 px
		// wheel get 100 px each.
		return new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
	}

}
