// Stand-in for the Umeng share SDK: platform keys.
package com.umeng.socialize;

/**
 * Keys of the share platforms; only kept.
 */
public class PlatformConfig {

	public static String weixinId;
	public static String weixinSecret;

	public static void setWeixin(String id, String secret) {
		weixinId = id;
		weixinSecret = secret;
	}
}
