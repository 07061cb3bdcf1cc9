// Stand-in for the Baidu map SDK: what an overlay is made from.
package com.baidu.mapapi.map;

/**
 * Options an overlay is made from when added to a BaiduMap.
 */
public abstract class OverlayOptions {

	abstract Overlay getOverlay();
}
