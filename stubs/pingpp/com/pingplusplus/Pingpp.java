// Stand-in for the Ping++ payment SDK: its API key setting.
package com.pingplusplus;

/**
 * Ping++ settings; the key is only kept.
 */
public class Pingpp {

	public static String apiKey;
}
