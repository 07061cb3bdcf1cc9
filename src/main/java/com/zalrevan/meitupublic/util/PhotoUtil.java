/*
 * Builds Universal Image Loader display options for circular images.
 */
package com.zalrevan.meitupublic.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * 图片显示的设置。
 */
public class PhotoUtil {

	/**
	 * 圆形头像的显示设置：加载中、地址为空、加载失败都显示res
	 */
	public static DisplayImageOptions getCircleOptions(int res) {
		// Images are cached both in memory and on disk, and CircleBitmapDisplayer crops each one
		// round when it is shown.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(res)
				.showImageForEmptyUri(res)
				.showImageOnFail(res)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new CircleBitmapDisplayer())
				.build();
	}

}
