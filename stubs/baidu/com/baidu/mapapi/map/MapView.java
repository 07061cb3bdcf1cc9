// Stand-in for the Baidu map SDK: a plain view holding its BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The map's view; it draws nothing but a background, its BaiduMap keeps what is put on it.
 */
public class MapView extends View {

	private final BaiduMap mMap = new BaiduMap();

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE9E5DC);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void showZoomControls(boolean show) {
	}

	public void showScaleControl(boolean show) {
	}

	/**
	 * Empty here; Baidu's MapView releases its map resources on this call.
	 */
	public void onDestroy() {
	}
}
