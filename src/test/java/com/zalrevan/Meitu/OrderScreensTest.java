/*
 * Opens each order screen with the intent the trip list starts for that order, or with only a
 * sub_id extra, and checks its text, maps, dialogs and cancel flow. tap(status) is the shared
 * entry point: it logs in, waits for the seven-row list and clicks row status-1. It leaves the
 * list screen in trips, so later checks can see the list update. storedStatus reads the backend's
 * order_status, where 7 is the closed state every successful cancel must reach. push() builds the
 * Bundle shape that the screens receive through EventBus.
 */
package com.zalrevan.Meitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.zalrevan.Meitu.entity.PassengerOrderDetail;
import com.zalrevan.Meitu.util.Tool;
import com.ypy.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * The order screens opened from my trips (wait for a driver, unpicked, driver coming,
 * in the car, closed), and the cancel rule (only orders in status 1 to 3).
 */
public class OrderScreensTest extends AppTestBase {
	/**
	 * Kept so a test can look at the list after an order screen changed one of its orders.
	 */
	private MyTripActivity trips;

	/** Logs in, opens my trips and taps the order with this status (o1..o7 = row 0..6): the intent it starts. */
	private Intent tap(int status) throws Exception {
		login(DEMO);
		trips = start(MyTripActivity.class, new Intent());
		ListView list = trips.findViewById(R.id.triplist);
		waitUntil(() -> list.getAdapter().getCount() == 7);
		// o1 to o7 sit at rows 0 to 6, so status N is row N-1, also passed as the row id.
		list.performItemClick(list.getAdapter().getView(status - 1, null, list), status - 1, status - 1);
		return next(trips);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private int storedStatus(String subId) throws Exception {
		// 7 is the closed state every successful cancel here is expected to leave.
		return api("passenger/order/order_details", "{\"session_id\":\"" + Tool.getValue("session_id")
				+ "\",\"sub_id\":\"" + subId + "\"}").getJSONObject("data").getIntValue("order_status");
	}

	private static BaiduMap map(Activity screen, int id) {
		// The BaiduMap behind a MapView, used to read its overlays and location data.
		return ((MapView) screen.findViewById(id)).getMap();
	}

	private static Bundle push(String type, String extras) {
		Bundle bundle = new Bundle();
		bundle.putString(JPushInterface.EXTRA_CONTENT_TYPE, type);
		// Wraps the extras object under an "extras" key inside JPush's EXTRA_EXTRA string.
		bundle.putString(JPushInterface.EXTRA_EXTRA, "{\"extras\":" + extras + "}");
		return bundle;
	}

	@Test
	public void waitingForDriverCancelClosesTheOrder() throws Exception {
		WaitToBeReceivedActivity screen = start(WaitToBeReceivedActivity.class, tap(1));
		assertEquals("国贸", text(screen, R.id.myTripAddr));
		assertEquals("中关村", text(screen, R.id.myTripDes));
		// Order type and departure time share one field, separated by two spaces.
		assertEquals("拼车  06月01日 18:30", text(screen, R.id.start_off_Time));
		screen.findViewById(R.id.cancel_order).performClick();
		// The screen finishes only after the cancel reply, so the test waits instead of checking
		// at once.
		waitUntil(screen::isFinishing);
		assertEquals(ClosedOrderActivity.class.getName(), next(screen).getComponent().getClassName());
		// The backend now holds o1 as closed.
		assertEquals(7, storedStatus("o1"));
		ListView list = trips.findViewById(R.id.triplist);   // "order_changed" reached my trips
		assertEquals("已关闭", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.myTripStatus1)).getText());
	}

	@Test
	public void unpickedShowsDriverCallsAndCancels() throws Exception {
		UnpickedActivity screen = start(UnpickedActivity.class, tap(2));
		assertEquals("王建国", text(screen, R.id.driverName));
		assertEquals("京B12345", text(screen, R.id.driver_car));
		screen.findViewById(R.id.phoneCall).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		// The call button first shows a confirm dialog with the driver's number.
		assertEquals("13900000001", ((TextView) call.findViewById(R.id.tv_dialog_content)).getText());
		call.findViewById(R.id.tv_dialog_confirm).performClick();
		Intent dial = next(screen);
		// ACTION_CALL with a tel: URI dials the number directly.
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:13900000001", dial.getData().toString());
		screen.findViewById(R.id.cancelbutton).performClick();
		waitUntil(screen::isFinishing);
		assertEquals(ClosedOrderActivity.class.getName(), next(screen).getComponent().getClassName());
		assertEquals(7, storedStatus("o2"));
		// a push that only names the order: the screen loads it (order_details)
		UnpickedActivity pushed = start(UnpickedActivity.class, new Intent().putExtra("sub_id", "o2"));
		// The details arrive asynchronously, so wait for the driver name before checking other
		// fields.
		waitUntil(() -> "王建国".equals(text(pushed, R.id.driverName)));
		assertEquals("望京", text(pushed, R.id.myTripAddr));
	}

	@Test
	public void driverComingPollsTheDriverAndCancels() throws Exception {
		WaitToPickActivity screen = start(WaitToPickActivity.class, tap(3));
		assertEquals("李秀英", text(screen, R.id.tv_name));
		assertEquals("京B23456", text(screen, R.id.tv_carNum));
		BaiduMap map = map(screen, R.id.bmapView);
		// The one overlay is the driver marker, drawn after the first position reply.
		waitUntil(() -> map.getOverlays().size() == 1);
		// The own position comes from the map's location data, not from an overlay.
		assertEquals(39.915119, map.getLocationData().latitude, 1e-6);
		Marker driver = (Marker) map.getOverlays().get(0);
		assertEquals(39.936, driver.getPosition().latitude, 1e-6);
		assertEquals(116.453, driver.getPosition().longitude, 1e-6);
		map.clear();   // the next fix, 3 s on, asks for the driver again
		// Moves the main looper's clock three seconds on, so the scheduled fix runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitUntil(() -> map.getOverlays().size() == 1);
		screen.findViewById(R.id.iv_phone).performClick();
		assertEquals("13900000002", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText());
		ShadowDialog.getLatestDialog().dismiss();
		screen.findViewById(R.id.btn_cancel_trip).performClick();
		waitUntil(screen::isFinishing);
		// The backend may record the cancel after the screen has finished, so its status is
		// polled.
		waitUntil(() -> storedStatus("o3") == 7);
	}

	@Test
	public void driverComingCancelThatFailsKeepsTheScreen() throws Exception {
		WaitToPickActivity screen = start(WaitToPickActivity.class, tap(3));
		// With the server stopped, the cancel request fails.
		server.stop();
		screen.findViewById(R.id.btn_cancel_trip).performClick();
		waitForToast("网络连接失败，请检查网络");
		// A failed cancel leaves the screen open.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void driverComingLeftBeforeThePositionReplyDrawsNothing() throws Exception {
		Intent driverComing = tap(3);
		WaitToPickActivity screen;
		synchronized (backendLock()) {   // the backend answers only once the screen is gone
			screen = start(WaitToPickActivity.class, driverComing);
			shadowOf(Looper.getMainLooper()).idle();   // the first fix asks for the driver
			screen.onBackPressed();
		}
		// settle lets the held reply arrive and be handled after the screen has gone; the empty
		// overlay list shows it drew nothing.
		settle();
		assertTrue(map(screen, R.id.bmapView).getOverlays().isEmpty());
	}

	@Test
	public void inTheCarDrawsRouteShowsFareAndClosesOnArrival() throws Exception {
		DrivingActivity screen = start(DrivingActivity.class, tap(4));
		// The fare comes from a reply, so wait until it is shown.
		waitUntil(() -> text(screen, R.id.driving_price).equals("10.00元"));
		assertEquals("目的地：北京南站", text(screen, R.id.driving_destination));
		// The elapsed time varies, so only the distance of 0.50 km is matched exactly.
		assertTrue(text(screen, R.id.driving_distance).matches("已出行：.+ \\| 0\\.50公里"));
		BaiduMap map = map(screen, R.id.drivingMap);
		waitUntil(() -> !map.getOverlays().isEmpty());
		// The first overlay is the route; it must start at the own position and end at o4's
		// destination coordinates.
		List<LatLng> line = ((Polyline) map.getOverlays().get(0)).getPoints();
		assertEquals(39.915119, line.get(0).latitude, 1e-6);
		assertEquals(39.8652, line.get(line.size() - 1).latitude, 1e-6);
		assertEquals(116.3786, line.get(line.size() - 1).longitude, 1e-6);
		EventBus.getDefault().post(push("confirm_arrived", "{\"sub_id\":\"o4\"}"));
		// Runs the posted work, so the push has been handled before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void unpaidBillWithoutDriverInfoOpens() throws Exception {
		Intent bill = tap(5);
		PassengerOrderDetail order = (PassengerOrderDetail) bill.getSerializableExtra("order_details");
		order.driver_info = null;   // details that name no driver
		UnpaidActivity screen = start(UnpaidActivity.class, bill.putExtra("order_details", order));
		assertEquals("18.92 元", text(screen, R.id.tripMoney));
		screen.findViewById(R.id.phoneCall).performClick();
		// With no driver info the call button shows a toast instead of a dialog.
		assertEquals("司机信息为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void closedTripFromExtrasOrLoadedBySubId() throws Exception {
		ClosedOrderActivity screen = start(ClosedOrderActivity.class, tap(7));
		assertEquals("北京南站", text(screen, R.id.myTripAddr));
		assertEquals("天安门", text(screen, R.id.myTripDes));
		assertEquals("拼车  05月08日 07:30", text(screen, R.id.start_off_Time));
		assertEquals("李秀英", text(screen, R.id.driverName));
		// The same closed order again, this time loaded by sub_id alone.
		ClosedOrderActivity loaded = start(ClosedOrderActivity.class, new Intent().putExtra("sub_id", "o7"));
		waitUntil(() -> "天安门".equals(text(loaded, R.id.myTripDes)));
		assertEquals("李秀英", text(loaded, R.id.driverName));
	}

	@Test
	public void cancelIsRefusedOnceTheOrderLeftStatusOneToThree() throws Exception {
		// The intent is taken while o1 is still waiting for a driver.
		Intent waiting = tap(1);
		String session = "{\"session_id\":\"" + Tool.getValue("session_id") + "\",\"sub_id\":\"";
		api("passenger/order/cancel_order", session + "o1\"}");   // closed meanwhile, elsewhere
		WaitToBeReceivedActivity screen = start(WaitToBeReceivedActivity.class, waiting);
		screen.findViewById(R.id.cancel_order).performClick();
		// The backend refuses, and the screen only shows its message.
		waitForToast("订单不存在或当前状态不允许此操作");
		assertFalse(screen.isFinishing());
		// No screen is started after a refused cancel.
		assertNull(next(screen));
	}
}
