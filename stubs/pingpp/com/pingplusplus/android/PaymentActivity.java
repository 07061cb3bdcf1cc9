// Stand-in for the Ping++ payment screen: no money moves; it answers a set result ("fail" unless a test set another).
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started for result with the charge in extra "com.pingplusplus.android.PaymentActivity.CHARGE";
 * finishes at once with RESULT_OK and extra "pay_result" (success, fail, cancel or invalid).
 */
public class PaymentActivity extends Activity {

	private static String nextResult = "fail";
	private static String lastCharge;

	/** Test hook: the pay_result the next payments answer ("fail" by default). */
	public static void setNextResult(String result) {
		nextResult = result;
	}

	/** Test hook: the charge handed to the last payment. */
	public static String getLastCharge() {
		return lastCharge;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lastCharge = getIntent().getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE");
		Intent data = new Intent();
		data.putExtra("pay_result", nextResult);
		// Only pay_result is set; Ping++ also returns error_msg and extra_msg.
		setResult(RESULT_OK, data);
		finish();
	}
}
