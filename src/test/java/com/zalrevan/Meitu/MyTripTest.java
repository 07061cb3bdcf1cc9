/*
 * Drives MyTripActivity against the demo account's seven orders o1 to o7. They are listed newest
 * first, so order oN sits at row N-1. Rows are read by asking the adapter for a fresh view, and
 * taps go through performItemClick so the list's own click handling runs. The tests cover row
 * text, the screen each status opens, deletion in edit mode, and list updates from a pull, an
 * order_changed broadcast and an EventBus push. stored() reads what the backend keeps afterwards.
 */
package com.zalrevan.Meitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zalrevan.Meitu.entity.PassengerOrderDetail;
import com.zalrevan.Meitu.util.Tool;
import com.ypy.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** My trips — the list, the tap routing by status, edit mode delete, refresh, broadcast and push. */
public class MyTripTest extends AppTestBase {
	private MyTripActivity trips;
	private ListView list;

	private void open() throws Exception {
		login(DEMO);
		trips = start(MyTripActivity.class, new Intent());
		list = trips.findViewById(R.id.triplist);
		// Every test expects all seven orders before it starts, which keeps the row indexes below
		// stable.
		waitUntil(() -> list.getAdapter().getCount() == 7);
	}

	private String text(int position, int id) {
		// Passing null as convertView builds a new row on each call, so the text reflects the
		// adapter's current data.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private void tap(int position) {
		// The position also serves as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private JSONArray stored() throws Exception {
		// The backend's order records for the current session, read after a delete to see what it
		// kept.
		return api("passenger/order/record_lists", "{\"session_id\":\"" + Tool.getValue("session_id") + "\"}").getJSONArray("data");
	}

	@Test
	public void listsOrdersAndDeletesFinishedOnesInEditMode() throws Exception {
		open();
		assertEquals("国贸", text(0, R.id.myTripAddr));
		assertEquals("中关村", text(0, R.id.myTripDes));
		assertEquals("待接单", text(0, R.id.myTripStatus1));
		assertEquals("已关闭", text(6, R.id.myTripStatus1));
		// The right title text switches to edit mode, where the adapter holds only the deletable
		// orders.
		trips.findViewById(R.id.text_right).performClick();
		// edit mode offers only the finished (o6) and closed (o7) orders
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("已完成", text(0, R.id.tripStatus));
		assertEquals("删除", ((TextView) trips.findViewById(R.id.text_right)).getText().toString());
		// Selects row 1 (o7); the right title text, now 删除, then deletes it.
		tap(1);
		trips.findViewById(R.id.text_right).performClick();
		waitForToast("删除成功");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("望京", text(0, R.id.tripDes));
		JSONArray left = stored();
		// Seven orders minus the deleted one.
		assertEquals(6, left.size());
		assertFalse(left.toJSONString().contains("\"o7\""));
	}

	@Test
	public void tapOpensTheScreenForEachStatus() throws Exception {
		open();
		Class<?>[] screens = {WaitToBeReceivedActivity.class, UnpickedActivity.class, WaitToPickActivity.class,
				DrivingActivity.class, UnpaidActivity.class, FinishedOrderActivity.class, ClosedOrderActivity.class};
		for (int status = 1; status <= 7; status++) {
			int position = status - 1;   // newest first: o1 .. o7
			tap(position);
			Intent next = next(trips);
			// Status N opens screens[N-1]; for example, status 4 opens DrivingActivity.
			assertEquals(screens[status - 1].getName(), next.getComponent().getClassName());
			// The in-the-car screen gets plain extras instead of an order object: destination,
			// master id, price, order type and arrival coordinates.
			if (status == 4) {
				assertEquals("北京南站", next.getStringExtra("dst_point"));
				assertEquals("o4", next.getStringExtra("master_id"));
				assertEquals(14.2f, next.getFloatExtra("price", 0), 0.001);
				assertEquals(1, next.getIntExtra("order_type", 0));
				assertEquals(39.8652, next.getDoubleExtra("arrive_latitude", 0), 1e-6);
				assertEquals(116.3786, next.getDoubleExtra("arrive_longitude", 0), 1e-6);
			} else {
				PassengerOrderDetail order = (PassengerOrderDetail) next.getSerializableExtra("order_details");
				assertEquals("o" + status, order.sub_id);
				// The status 3 screen is not checked for a position extra.
				if (status != 3) assertEquals(position, next.getIntExtra("position", -1));
			}
		}
	}

	@Test
	public void pullBroadcastAndCancelPushUpdateTheList() throws Exception {
		open();
		String session = "{\"session_id\":\"" + Tool.getValue("session_id") + "\",\"sub_id\":\"";
		// Cancels o1 on the backend only, so the list shows the change only after the pull.
		api("passenger/order/cancel_order", session + "o1\"}");
		pull(trips.findViewById(R.id.refreshLayout));
		waitUntil(() -> "已关闭".equals(text(0, R.id.myTripStatus1)));

		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("order_changed").putExtra("position", 1).putExtra("order_status", 7));
		waitUntil(() -> "已关闭".equals(text(1, R.id.myTripStatus1)));

		// o3 is cancelled on the backend first, so the push below and the stored data agree.
		api("passenger/order/cancel_order", session + "o3\"}");
		Bundle push = new Bundle();
		push.putString(JPushInterface.EXTRA_CONTENT_TYPE, "cancel_order");
		push.putString(JPushInterface.EXTRA_EXTRA, "{\"extras\":{\"sub_id\":\"o3\",\"cancel_send\":\"driver\"}}");
		EventBus.getDefault().post(push);
		waitUntil(() -> "已关闭".equals(text(2, R.id.myTripStatus1)));
		// the closed orders now count as deletable in edit mode: o1, o3, o6, o7 (o2 changed only locally)
		trips.findViewById(R.id.text_right).performClick();
		assertEquals(4, list.getAdapter().getCount());
	}

	@Test
	public void reloadInEditModeStartsTheSelectionOver() throws Exception {
		open();
		View delete = trips.findViewById(R.id.text_right);
		delete.performClick();
		tap(0); // o6
		api("passenger/order/cancel_order", "{\"session_id\":\"" + Tool.getValue("session_id") + "\",\"sub_id\":\"o1\"}");
		// The pull reloads the list while edit mode stays on.
		pull(trips.findViewById(R.id.refreshLayout));
		waitUntil(() -> list.getAdapter().getCount() == 3); // o1, o6, o7
		delete.performClick(); // nothing selected since the reload: no request
		tap(2); // o7
		delete.performClick();
		waitForToast("删除成功");
		// o6 is still stored, so its selection made before the reload was dropped, while o7,
		// picked afterwards, is gone.
		String left = stored().toJSONString();
		assertTrue(left.contains("\"o6\""));
		assertFalse(left.contains("\"o7\""));
	}

	@Test
	public void failedPullStopsTheSpinner() throws Exception {
		open();
		// Loads the list normally first, then hands its refresh layout to failedPull.
		failedPull(trips.findViewById(R.id.refreshLayout));
	}
}
