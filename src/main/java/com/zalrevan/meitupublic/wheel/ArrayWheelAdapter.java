/*
 * Supplies AbstractWheel with one inflated view per array element. Both resource ids must be set
 * before setViewAdapter calls getItemView, which inflates itemResource and looks up
 * itemTextResource inside it.
 */
package com.zalrevan.meitupublic.wheel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 轮子的数组适配器：每项加载itemResource布局，在itemTextResource文字控件上显示数组元素的toString()。
 */
public class ArrayWheelAdapter<T> {

	private final Context context;
	/**
	 * The array is kept as passed, so getItemsCount reports its length.
	 */
	private final T[] items;
	//每一项的布局
	private int itemResource;
	//布局里显示文字的控件id
	private int itemTextResource;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public void setItemResource(int itemResource) {
		this.itemResource = itemResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public int getItemsCount() {
		return items.length;
	}

	/**
	 * 第index项的控件
	 */
	public View getItemView(int index, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(itemResource, parent, false);
		TextView text = (TextView) view.findViewById(itemTextResource);
		text.setText(items[index].toString());
		return view;
	}

}
