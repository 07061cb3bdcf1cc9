/*
 * Drives the carpool list screen with a real carpool_list reply from the local BackendServer.
 * canPut logs in, queries the server directly and passes the reply plus the trip fields as intent
 * extras, so each test starts from whatever list the server holds at that moment. Each test then
 * acts on the screen and checks both the UI (rows, order dialog, toasts, finishing) and the
 * server's record_lists through orders(). A test that stops the server must do it after canPut,
 * because the list query runs before the screen exists.
 */
package com.zalrevan.Meitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalrevan.Meitu.util.Tool;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The carpool list (CanPutActivity), its order dialog, booking with "拼车" or "另下一单", pull to refresh. */
public class CanPutTest extends AppTestBase {
	/**
	 * Trip fields spliced into the query JSON; canPut repeats the same coordinates as double
	 * extras, so a change here has to be mirrored there.
	 */
	private static final String TRIP = "\"start_off_time\":\"2026-06-01 18:35:00\",\"start_latitude\":39.9087,"
			+ "\"start_longitude\":116.4603,\"arrive_latitude\":39.9834,\"arrive_longitude\":116.3162";

	/** Asks for the carpool list of 国贸 → 中关村 and opens the screen with the extras MainActivity sends. */
	private CanPutActivity canPut() throws Exception {
		login(DEMO);
		// session_id comes from the profile Tool stored during login. The query is built as text
		// and reparsed so its fields can be read back when filling the extras.
		JSONObject q = JSONObject.parseObject("{\"session_id\":\"" + Tool.getValue("session_id") + "\"," + TRIP + "}");
		JSONObject reply = api("passenger/order/carpool_list", q.toJSONString());
		// Only first_price and carpool_list are taken from the reply; carpool_list is forwarded as
		// a JSON string rather than parsed.
		Intent intent = new Intent().putExtra("first_price", reply.getFloatValue("first_price"))
				.putExtra("carpool_list", reply.getString("carpool_list")).putExtra("session_id", q.getString("session_id"))
				.putExtra("start_off_time", q.getString("start_off_time"))
				.putExtra("start_latitude", 39.9087).putExtra("start_longitude", 116.4603)
				.putExtra("arrive_latitude", 39.9834).putExtra("arrive_longitude", 116.3162)
				.putExtra("passenger_num", 1).putExtra("order_type", 3).putExtra("start_point", "国贸")
				.putExtra("dst_point", "中关村").putExtra("origin_region", "北京市").putExtra("destination_region", "北京市");
		return start(CanPutActivity.class, intent);
	}

	/**
	 * The tests read entry 0 as the booking just made, so they rely on the server listing the
	 * newest order first.
	 */
	private JSONArray orders() throws Exception {
		return api("passenger/order/record_lists", "{\"session_id\":\"" + Tool.getValue("session_id") + "\"}").getJSONArray("data");
	}

	@Test
	public void tapShowsTheOrderAndCarpoolJoinsIt() throws Exception {
		CanPutActivity canPut = canPut();
		ListView list = canPut.findViewById(R.id.triplist);
		// The seeded data gives exactly one match for this trip, the order o8 that the booking
		// below joins.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("国贸", ((TextView) row.findViewById(R.id.tv_from)).getText().toString());
		assertEquals("拼车价 33.66元", ((TextView) row.findViewById(R.id.tv_pinche_price)).getText().toString());

		// Tapping the row opens the order dialog; ShadowDialog keeps the latest dialog so its
		// views can be read.
		list.performItemClick(row, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("06月01日 18:40", ((TextView) dialog.findViewById(R.id.tv_time)).getText().toString());
		assertEquals("中关村", ((TextView) dialog.findViewById(R.id.tv_to)).getText().toString());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_num2).getVisibility());
		// Booking from the dialog joins the tapped order: the stored order's master_id is o8, and
		// it keeps the requested start_off_time rather than the time the dialog shows.
		dialog.findViewById(R.id.to_book).performClick();
		waitForToast("预约呼车成功");
		assertTrue(canPut.isFinishing());
		JSONObject booked = orders().getJSONObject(0);
		assertEquals("o8", booked.getString("master_id"));
		assertEquals(3, booked.getIntValue("order_type"));
		assertEquals("2026-06-01 18:35:00", booked.getString("start_off_time"));
	}

	@Test
	public void anotherOrderBooksAloneAndPullRefreshes() throws Exception {
		CanPutActivity canPut = canPut();
		// the other passenger cancels o8; pulling down asks carpool_list again and empties the list
		JSONObject other = api("passenger/user/login", "{\"phone_num\":\"13800000001\",\"passwd\":\"" + Tool.MD5("123456") + "\"}");
		// Cancelling o8 as the second seeded passenger changes the server's list, so only a fresh
		// carpool_list request can empty the screen.
		api("passenger/order/cancel_order", "{\"session_id\":\"" + other.getJSONObject("data").getString("session_id") + "\",\"sub_id\":\"o8\"}");
		pull(canPut.findViewById(R.id.refreshLayout));
		ListView list = canPut.findViewById(R.id.triplist);
		// The refresh reply arrives on OkHttp's thread, so the count is polled while the main
		// looper runs.
		waitUntil(() -> list.getAdapter().getCount() == 0);

		// With nothing to join, 另下一单 books a standalone order, whose master_id equals its own
		// sub_id.
		canPut.findViewById(R.id.tv_another_order).performClick();
		waitForToast("预约呼车成功");
		JSONObject booked = orders().getJSONObject(0);
		assertEquals(booked.getString("sub_id"), booked.getString("master_id"));
		assertEquals("国贸", booked.getString("start_point"));
		assertEquals(3, booked.getIntValue("order_type"));
	}

	@Test
	public void failedRefreshAndBookingAreReported() throws Exception {
		CanPutActivity canPut = canPut();
		// failedPull leaves the server stopped, so the booking below gets no answer either.
		failedPull(canPut.findViewById(R.id.refreshLayout));
		ShadowToast.reset();
		canPut.findViewById(R.id.tv_another_order).performClick();
		// A failed booking toasts the network message and leaves the screen open.
		waitForToast("网络连接失败，请检查网络");
		assertFalse(canPut.isFinishing());
	}
}
