/*
 * Callback fired after a wheel's selected index changes from an old value to a new one.
 */
package com.zalrevan.meitupublic.wheel;

/**
 * 轮子当前项改变时的回调。
 */
public interface OnWheelChangedListener {
	void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
