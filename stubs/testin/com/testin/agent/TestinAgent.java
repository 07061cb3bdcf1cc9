// Stand-in for the Testin crash-report SDK: does nothing.
package com.testin.agent;

import android.content.Context;

/**
 * Crash-report agent; the stand-in reports nothing.
 */
public class TestinAgent {

	public static void init(Context context, String appKey, String channel) {
	}
}
