/*
 * Caches one list row. The private constructor inflates the layout and stores the holder in the
 * row's tag, and get reads that tag back for recycled rows. getView looks up each child id once
 * and then serves it from a SparseArray.
 */
package com.zalrevan.meitupublic.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表一行的控件缓存：行布局只加载一次，控件按id找一次后缓存。
 */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		// The parent supplies layout params only; attachToRoot is false because the list attaches
		// the row itself.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is what get reads back when the list recycles this row.
		mConvertView.setTag(this);
	}

	/**
	 * 复用convertView上的ViewHolder，没有时加载新的一行
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// Assumes convertView came from this class, so its tag is a ViewHolder.
		return (ViewHolder) convertView.getTag();
	}

	/**
	 * 按id取行里的控件
	 */
	public View getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	public View getConvertView() {
		return mConvertView;
	}

}
