// Stand-in for the JPush SDK: init gives a registration id; the custom-message broadcast's action and extra keys.
package cn.jpush.android.api;

import android.content.Context;

/**
 * Push service entry: getRegistrationID is "" until init and a fixed id after it.
 */
public class JPushInterface {

	/** Action of the broadcast that carries a custom (in-app) push message. */
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	/** Extra key of a custom message's content type. */
	public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
	/** Extra key of a custom message's extra JSON. */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static String registrationId = "";

	public static void init(Context context) {
		// Set at once here; JPush obtains the id from its server later.
		registrationId = "stub-registration-id";
	}

	public static String getRegistrationID(Context context) {
		return registrationId;
	}
}
