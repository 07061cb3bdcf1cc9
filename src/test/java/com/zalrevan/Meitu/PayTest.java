/*
 * Opens the bill of unpaid order o5 and follows it into PayActivity. It checks amounts, the coupon
 * picker and the charge handed to Ping++'s PaymentActivity. bill() loads the order once and passes
 * it as a Serializable extra, as the trip list does. pay() runs one payment round: it clicks
 * confirm, starts the PaymentActivity the screen asked for, feeds that activity's result back and
 * returns the charge. The wallet answers with result code 2 for a picked coupon and 3 for a
 * cancelled pick.
 */
package com.zalrevan.Meitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pingplusplus.android.PaymentActivity;
import com.zalrevan.Meitu.entity.PassengerOrderDetail;
import com.zalrevan.Meitu.util.Tool;
import com.zalrevan.meitupublic.entity.RedEnvelope;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The bill (UnpaidActivity) and paying it (PayActivity, coupon picker, Ping++), and the price-less-coupon rule. */
public class PayTest extends AppTestBase {
	@After
	public void resetPayment() {
		// Sets PaymentActivity's next result back to "fail" after each test, so a test that sets
		// "success" does not change the next one.
		PaymentActivity.setNextResult("fail");
	}

	/** Opens the bill of the unpaid order o5 the way the trip list does. */
	private UnpaidActivity bill() throws Exception {
		login(DEMO);
		// The raw details of o5 for the logged-in session.
		JSONObject reply = api("passenger/order/order_details", "{\"session_id\":\"" + Tool.getValue("session_id") + "\",\"sub_id\":\"o5\"}");
		Bundle bundle = new Bundle();
		// fastjson turns the data string into the PassengerOrderDetail the screens read from
		// order_details.
		bundle.putSerializable("order_details", JSON.parseObject(reply.getString("data"), PassengerOrderDetail.class));
		return start(UnpaidActivity.class, new Intent().putExtras(bundle));
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks "确认支付" and runs the Ping++ stand-in on the charge; returns the charge it got. */
	private JSONObject pay(PayActivity pay) throws Exception {
		pay.findViewById(R.id.comfirm_pay).performClick();
		// A one-slot array lets the lambda store the intent it found, since a lambda cannot assign
		// a local variable.
		Intent[] intent = new Intent[1];
		waitUntil(() -> (intent[0] = startedForResult(pay, PaymentActivity.class)) != null);
		PaymentActivity payment = start(PaymentActivity.class, intent[0]);
		// Passes back PaymentActivity's own result code and intent, as the system does when it
		// returns.
		shadowOf(pay).receiveResult(intent[0], shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
		// Parsed so the tests can check the charge's channel, amount and coupon_id.
		return JSON.parseObject(PaymentActivity.getLastCharge());
	}

	/** The wallet's result for the 5 yuan one-tap coupon cp1. */
	private static Bundle cp1() {
		Bundle bundle = new Bundle();
		// A 5 yuan one-tap coupon: 18.92 minus 5 gives the 13.92 the tests expect.
		bundle.putSerializable("coupon_details", JSON.parseObject("{\"coupon_id\":\"cp1\",\"coupon_type\":1,\"amount\":5}", RedEnvelope.class));
		return bundle;
	}

	@Test
	public void billShowsTheTripAndGoesToPay() throws Exception {
		UnpaidActivity bill = bill();
		assertEquals("刘强", text(bill, R.id.driverName));
		assertEquals("京B45678", text(bill, R.id.driver_car));
		assertEquals("西单", text(bill, R.id.myTripAddr));
		assertEquals("国贸", text(bill, R.id.myTripDes));
		assertEquals("一键呼车", text(bill, R.id.order_type));
		assertEquals("18.92 元", text(bill, R.id.tripMoney));
		assertTrue(text(bill, R.id.passNum).startsWith("乘车人数"));
		bill.findViewById(R.id.gopaytw).performClick();
		Intent next = next(bill);
		assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("o5", ((PassengerOrderDetail) next.getSerializableExtra("order_details")).sub_id);
		// Going to pay finishes the bill screen.
		assertTrue(bill.isFinishing());
	}

	@Test
	public void payWithCouponOpensTheFinishedTrip() throws Exception {
		UnpaidActivity bill = bill();
		bill.findViewById(R.id.gopaytw).performClick();
		PayActivity pay = start(PayActivity.class, next(bill));
		assertEquals("待付款18.92元", text(pay, R.id.trip_amout));
		// WeChat is selected when the pay screen opens.
		assertTrue(pay.findViewById(R.id.wechat_pay).isSelected());

		// "优惠券" opens the wallet in picker mode for a one-tap order; it returns cp1 (5 yuan) with code 2
		pay.findViewById(R.id.coupon).performClick();
		Intent pick = startedForResult(pay, MyWalletActivity.class);
		// isWalletlist false opens the wallet as a picker, and orderType 1 marks a one-tap order.
		assertEquals(false, pick.getBooleanExtra("isWalletlist", true));
		assertEquals(1, pick.getIntExtra("orderType", 0));
		shadowOf(pay).receiveResult(pick, 2, new Intent().putExtras(cp1()));
		// The coupon takes 5 off: 18.92 becomes 13.92.
		assertEquals("待付款13.92元", text(pay, R.id.trip_amout));

		pay.findViewById(R.id.ali_pay).performClick();
		assertTrue(pay.findViewById(R.id.ali_pay).isSelected() && !pay.findViewById(R.id.wechat_pay).isSelected());
		PaymentActivity.setNextResult("success");
		JSONObject charge = pay(pay);
		assertEquals("alipay", charge.getString("channel"));
		assertEquals("cp1", charge.getString("coupon_id"));
		// The charge carries the discounted amount, not the bill's 18.92.
		assertEquals(13.92, charge.getDoubleValue("amount"), 0.001);
		Intent next = next(pay);
		assertEquals(FinishedOrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("o5", ((PassengerOrderDetail) next.getSerializableExtra("order_details")).sub_id);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());
	}

	@Test
	public void couponRuleAndFailedOrAbandonedPayments() throws Exception {
		UnpaidActivity bill = bill();
		bill.findViewById(R.id.gopaytw).performClick();
		Intent toPay = next(bill);
		PayActivity pay = start(PayActivity.class, toPay);
		Bundle cp1 = cp1();
		pay.findViewById(R.id.coupon).performClick();
		Intent wallet = startedForResult(pay, MyWalletActivity.class);
		shadowOf(pay).receiveResult(wallet, 2, new Intent().putExtras(cp1));
		assertEquals("待付款13.92元", text(pay, R.id.trip_amout));
		// a cancelled pick (code 3) shows the full price again
		shadowOf(pay).receiveResult(wallet, 3, new Intent());
		// A cancelled pick brings back the full 18.92.
		assertEquals("待付款18.92元", text(pay, R.id.trip_amout));

		// WeChat by default; the stand-in answers "fail": a toast, the screen stays
		shadowOf(pay).receiveResult(wallet, 2, new Intent().putExtras(cp1));
		JSONObject charge = pay(pay);
		assertEquals("wx", charge.getString("channel"));
		assertEquals(13.92, charge.getDoubleValue("amount"), 0.001);
		waitForToast("支付失败");
		// A failed payment does not close the screen.
		assertTrue(!pay.isFinishing());

		// leaving by the title's back or the back key drops the coupon: the next pay screen charges the full price
		pay.findViewById(R.id.image_left).performClick();
		assertTrue(pay.isFinishing());
		// Reuses the same order intent for a new pay screen, which starts without a coupon.
		PayActivity again = start(PayActivity.class, toPay);
		again.findViewById(R.id.coupon).performClick();
		shadowOf(again).receiveResult(startedForResult(again, MyWalletActivity.class), 2, new Intent().putExtras(cp1));
		again.onBackPressed();
		assertTrue(again.isFinishing());
		charge = pay(start(PayActivity.class, toPay));
		// Empty coupon_id and the full 18.92: the coupon picked before the back key was not kept.
		assertEquals("", charge.getString("coupon_id"));
		assertEquals(18.92, charge.getDoubleValue("amount"), 0.001);
	}
}
