package com.zalrevan.meitupublic.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * 横向的轮子：各项等宽排成一行，横向拖动。
 */
public class WheelHorizontalView extends AbstractWheel {

	public WheelHorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	@Override
	protected float getMotionPosition(MotionEvent event) {
		return event.getX();
	}

	@Override
	protected int getItemSize() {
		return getChildCount() == 0 ? 0 : getWidth() / getChildCount();
	}

	@Override
	protected LayoutParams createItemLayoutParams() {
		return new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
	}

}
