// Stand-in for the Umeng share SDK: platform keys.
package com.umeng.socialize;

/**
 * Keys of the share platforms; taken but not kept.
 */
public class PlatformConfig {

	public static void setWeixin(String id, String secret) {
	}
}
