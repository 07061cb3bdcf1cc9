// Stand-in for the Baidu map SDK: nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Initialises the map SDK; the stand-in needs nothing.
 */
public class SDKInitializer {

	/**
	 * Empty here; Baidu's initializer loads the SDK's native libraries.
	 */
	public static void initialize(Context context) {
	}
}
