/*
 * Callback fired when a wheel item is tapped, before the selection changes.
 */
package com.zalrevan.meitupublic.wheel;

/**
 * 轮子上某一项被点击时的回调。
 */
public interface OnWheelClickedListener {
	void onItemClicked(AbstractWheel wheel, int itemIndex);
}
