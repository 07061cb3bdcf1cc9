// Stand-in for the Umeng share SDK: an image to share.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * An image to share.
 */
public class UMImage {

	public UMImage(Context context, String url) {
	}
}
