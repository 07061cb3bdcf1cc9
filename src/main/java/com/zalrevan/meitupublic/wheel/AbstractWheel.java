package com.zalrevan.meitupublic.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮子的公共部分：按适配器排出各项，当前项正常显示、其余半透明；点一项报点击并选中它，
 * 可拖动时沿轮子方向拖动按拖过的项数换当前项；当前项改变报给changing监听。方向由子类决定。
 */
public abstract class AbstractWheel extends LinearLayout {

	//非当前项的透明度
	private static final float DIMMED_ALPHA = 0.4f;

	private ArrayWheelAdapter<?> viewAdapter;
	private int currentItem = 0;
	private boolean scroll = true;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	//拖动
	private final int touchSlop;
	private float downPosition;
	private boolean dragging;

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 事件在轮子方向上的坐标 */
	protected abstract float getMotionPosition(MotionEvent event);

	/** 一项在轮子方向上的长度 */
	protected abstract int getItemSize();

	/** 每一项的布局参数 */
	protected abstract LayoutParams createItemLayoutParams();

	public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
		this.viewAdapter = viewAdapter;
		currentItem = 0;
		removeAllViews();
		for (int i = 0; i < viewAdapter.getItemsCount(); i++) {
			View item = viewAdapter.getItemView(i, this);
			final int index = i;
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
						listener.onItemClicked(AbstractWheel.this, index);
					}
					setCurrentItem(index, true);
				}
			});
			addView(item, createItemLayoutParams());
		}
		updateItems();
	}

	/**
	 * false 时不能拖动，只能点选
	 */
	public void setScroll(boolean scroll) {
		this.scroll = scroll;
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
			item.setAlpha(i == currentItem ? 1f : DIMMED_ALPHA);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!scroll) return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downPosition = getMotionPosition(event);
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(getMotionPosition(event) - downPosition) > touchSlop) {
				dragging = true;
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!scroll) return super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downPosition = getMotionPosition(event);
			return true;
		case MotionEvent.ACTION_UP:
			if (getItemSize() > 0) {
				// 往前拖换到后面的项
				int steps = Math.round((downPosition - getMotionPosition(event)) / getItemSize());
				int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
				setCurrentItem(Math.max(0, Math.min(count - 1, currentItem + steps)), true);
			}
			dragging = false;
			return true;
		}
		return true;
	}

}
