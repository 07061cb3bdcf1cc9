/*
 * Exercises MainActivity as a logged-in passenger: the slide menu and logout, then the booking
 * form in its one-tap, reservation and carpool modes. Places are chosen by running a real
 * SearchPlaceActivity and feeding its result back through receiveResult, and each booking is
 * checked by reading the newest order from the local BackendServer. The one-tap test also follows
 * the shared MeituApplication call flag and the pulse of CircleAnimationView, ending with a JPush
 * receive_order broadcast; AppTestBase resets that flag after each test.
 */
package com.zalrevan.Meitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalrevan.Meitu.app.MeituApplication;
import com.zalrevan.Meitu.util.Tool;
import com.zalrevan.Meitu.view.CircleAnimationView;
import com.zalrevan.meitupublic.view.NumberPicker;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;

/** MainActivity's menu, logout, and booking form (one-tap with its waiting pulse, reservation, carpool). */
public class MainActivityTest extends AppTestBase {
	private MainActivity main() throws Exception {
		// Logging in first gives MainActivity a stored session and the passenger's name, which the
		// menu shows as 小美.
		login(DEMO);
		return start(MainActivity.class, new Intent());
	}

	/** Taps the from/to field, picks the first suggestion for key in SearchPlaceActivity and hands its result back. */
	private void place(MainActivity main, int field, String key) {
		main.findViewById(field).performClick();
		// The search screen is started from the exact intent MainActivity issued for a result, so
		// receiveResult can route the answer back to the matching request.
		Intent intent = startedForResult(main, SearchPlaceActivity.class);
		SearchPlaceActivity search = start(SearchPlaceActivity.class, intent);
		((EditText) search.findViewById(R.id.editPlate)).setText(key);
		// Idling lets the text change build the suggestion list before its first row is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		((ListView) search.findViewById(R.id.searchPlateList)).performItemClick(null, 0, 0);
		// Hands SearchPlaceActivity's result code and intent to MainActivity's onActivityResult,
		// as the system would when the search screen returns.
		shadowOf(main).receiveResult(intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
	}

	private JSONObject newestOrder() throws Exception {
		return api("passenger/order/record_lists", "{\"session_id\":\"" + Tool.getValue("session_id") + "\"}").getJSONArray("data").getJSONObject(0);
	}

	private int pulse(CircleAnimationView circle) throws Exception {
		Field count = CircleAnimationView.class.getDeclaredField("count");
		count.setAccessible(true);
		// Each reading advances the main looper by 500 ms first; two readings differ only while
		// the pulse is animating.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return count.getInt(circle);
	}

	@Test
	public void menuOpensTheUserPagesAndLogsOut() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.image_left).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.slideView).getVisibility());
		assertEquals("小美", ((TextView) main.findViewById(R.id.main_name)).getText().toString());
		// Parallel arrays: each menu item must open the screen at the same index.
		int[] items = { R.id.main_userInfo, R.id.mytrip, R.id.main_wallet, R.id.main_comment, R.id.main_feeGuide, R.id.main_about };
		Class<?>[] screens = { MyInfoActivity.class, MyTripActivity.class, MyWalletActivity.class, CommentActivity.class,
				PriceRuleActivity.class, AboutActivity.class };
		for (int i = 0; i < items.length; i++) {
			main.findViewById(items[i]).performClick();
			Intent next = next(main);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Only the wallet entry is checked for isWalletlist set to true.
			if (screens[i] == MyWalletActivity.class) assertTrue(next.getBooleanExtra("isWalletlist", false));
		}
		// After the item clicks the slide menu is hidden again.
		assertEquals(View.GONE, main.findViewById(R.id.slideView).getVisibility());
		main.findViewById(R.id.main_logout).performClick();
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
		// Logout empties the stored session_id, opens login and finishes MainActivity.
		assertEquals("", Tool.getValue("session_id"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void oneTapCallPulsesUntilCancelled() throws Exception {
		MainActivity main = main();
		place(main, R.id.fromAddr, "国贸");
		place(main, R.id.destination, "天安门");
		assertEquals("国贸", ((TextView) main.findViewById(R.id.fromAddr)).getText().toString());
		// With both places set and no other mode chosen, the button places a one-tap order, stored
		// with order_type 1.
		main.findViewById(R.id.btn_bookCar).performClick();
		waitForToast("下单成功");
		JSONObject order = newestOrder();
		assertEquals(1, order.getIntValue("order_type"));
		assertEquals("天安门", order.getString("dst_point"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.llyt_wait).getVisibility());
		assertTrue(MeituApplication.isCallCar());
		CircleAnimationView circle = main.findViewById(R.id.circle_animation);
		// Two readings 500 ms apart differ, so the pulse runs while the order waits for a driver.
		assertNotEquals(pulse(circle), pulse(circle));

		main.findViewById(R.id.cancel_order).performClick();
		waitUntil(() -> main.findViewById(R.id.llyt_wait).getVisibility() == View.GONE);
		// After cancel the server stores order_status 7, the call flag is cleared and the pulse
		// stops, so two readings now match.
		assertEquals(7, newestOrder().getIntValue("order_status"));
		assertTrue(!MeituApplication.isCallCar());
		assertEquals(pulse(circle), pulse(circle));

		// called again, a driver takes it: the "receive_order" push ends the waiting and opens WaitToPickActivity
		main.findViewById(R.id.btn_bookCar).performClick();
		// The rebooking reply sets the call flag on the main thread, so it is polled.
		waitUntil(() -> MeituApplication.isCallCar());
		String subId = newestOrder().getString("sub_id");
		// The push arrives as a JPush message broadcast with the new order's sub_id in its extras
		// JSON; idling runs the receiver.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_CONTENT_TYPE, "receive_order")
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"extras\":{\"sub_id\":\"" + subId + "\"}}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(WaitToPickActivity.class.getName(), next(main).getComponent().getClassName());
		assertEquals(View.GONE, main.findViewById(R.id.llyt_wait).getVisibility());
		assertTrue(!MeituApplication.isCallCar());
	}

	@Test
	public void reservationAndCarpoolNeedPlacesAndATime() throws Exception {
		MainActivity main = main();
		// Checks run before any request: a missing start place toasts first, and a reservation
		// without a time toasts next.
		main.findViewById(R.id.btn_bookCar).performClick();
		assertEquals("请选择上车地点", ShadowToast.getTextOfLatestToast());
		place(main, R.id.fromAddr, "国贸");
		place(main, R.id.destination, "中关村");
		// call_kind2 switches to the mode whose orders are stored with order_type 2 and need a
		// start time.
		main.findViewById(R.id.call_kind2).performClick();
		main.findViewById(R.id.btn_bookCar).performClick();
		assertEquals("请选择出发时间", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.rlyt_select_time).performClick();
		// The time picker is a PopupWindow; child 1 of time_horizontal with hour 0 and minute 5
		// gives 明天00:05 in the time field.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ViewGroup) popup.findViewById(R.id.time_horizontal)).getChildAt(1).performClick();
		((NumberPicker) popup.findViewById(R.id.hour)).setValue(0);
		((NumberPicker) popup.findViewById(R.id.minute)).setValue(5);
		popup.findViewById(R.id.searchTimeSubmit).performClick();
		assertEquals("明天00:05", ((TextView) main.findViewById(R.id.tv_bookcar_time)).getText().toString());
		main.findViewById(R.id.passenger_2).performClick();
		main.findViewById(R.id.btn_bookCar).performClick();
		waitForToast("下单成功");
		JSONObject order = newestOrder();
		assertEquals(2, order.getIntValue("order_type"));
		// The expected value is computed from the test's own clock, so the test assumes midnight
		// does not pass during the run.
		assertEquals(LocalDate.now().plusDays(1) + " 00:05:00", order.getString("start_off_time"));
		// passenger_2 makes the order store passenger_num 2.
		assertEquals(2, order.getIntValue("passenger_num"));
		// Unlike one-tap, a reservation does not show the waiting panel.
		assertEquals(View.GONE, main.findViewById(R.id.llyt_wait).getVisibility());

		// carpool: the carpool list near the trip goes to CanPutActivity, which books
		main.findViewById(R.id.pincheswitch).performClick();
		// With pincheswitch on, the button keeps the chosen time, fetches carpool_list and starts
		// CanPutActivity with order_type 3 instead of placing an order.
		main.findViewById(R.id.btn_bookCar).performClick();
		Intent[] next = new Intent[1];
		// Started intents are drained until CanPutActivity's appears, since the carpool_list reply
		// comes back off the main thread.
		waitUntil(() -> (next[0] = next(main)) != null && next[0].getComponent().getClassName().equals(CanPutActivity.class.getName()));
		assertEquals("o8", JSON.parseArray(next[0].getStringExtra("carpool_list")).getJSONObject(0).getString("sub_id"));
		assertEquals(3, next[0].getIntExtra("order_type", 0));
		assertEquals(LocalDate.now().plusDays(1) + " 00:05:00", next[0].getStringExtra("start_off_time"));
		// first_price travels as a float extra, so it is compared within 0.001.
		assertEquals(33.66f, next[0].getFloatExtra("first_price", 0), 0.001);
	}
}
