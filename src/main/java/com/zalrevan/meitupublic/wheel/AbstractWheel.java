/*
 * Base for tap-only wheels. setViewAdapter rebuilds one child per adapter item, each with a click
 * handler that notifies click listeners and then selects that item. setCurrentItem moves the
 * selection, restyles every child through updateItems and notifies change listeners with the old
 * and new index. Subclasses supply the orientation and per-item layout params.
 */
package com.zalrevan.meitupublic.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮子的公共部分：按适配器排出各项，当前项正常显示、其余半透明；点一项报点击并选中它；
 * 当前项改变报给changing监听。方向由子类决定。
 */
public abstract class AbstractWheel extends LinearLayout {

	//非当前项的透明度
	private static final float DIMMED_ALPHA = 0.4f;

	private ArrayWheelAdapter<?> viewAdapter;
	private int currentItem = 0;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 每一项的布局参数 */
	protected abstract LayoutParams createItemLayoutParams();

	public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
		this.viewAdapter = viewAdapter;
		// A new adapter resets the selection to the first item without a change event, because
		// currentItem is assigned directly.
		currentItem = 0;
		removeAllViews();
		for (int i = 0; i < viewAdapter.getItemsCount(); i++) {
			View item = viewAdapter.getItemView(i, this);
			final int index = i;
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Listeners are iterated over a copy, so one of them can add listeners during
					// the callback without a ConcurrentModificationException.
					for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
						listener.onItemClicked(AbstractWheel.this, index);
					}
					// Tapping the item that is already selected still reports the click, but sends
					// no change event.
					setCurrentItem(index, true);
				}
			});
			addView(item, createItemLayoutParams());
		}
		updateItems();
	}

	/**
	 * 轮子只能点选，不能拖动，设什么都一样
	 */
	public void setScroll(boolean scroll) {
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 选中第index项（animated 不起作用，直接换），有改变时通知changing监听
	 */
	public void setCurrentItem(int index, boolean animated) {
		// Ignores a missing adapter, an out-of-range index, and the current index.
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		updateItems();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	private void updateItems() {
		for (int i = 0; i < getChildCount(); i++) {
			View item = getChildAt(i);
			item.setSelected(i == currentItem);
			// Children match items by position, which holds because setViewAdapter adds them in
			// item order.
			item.setAlpha(i == currentItem ? 1f : DIMMED_ALPHA);
		}
	}

}
