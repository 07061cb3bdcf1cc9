package com.zalrevan.Meitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import cn.jpush.android.api.JPushInterface;

/** JPush custom messages reach MeituApplication through PushReceiver and EventBus; each type's dialog or jump. */
public class PushTest extends AppTestBase {
	/** Sends the JPush broadcast; returns the one dialog it showed, or null when it showed none. */
	private Dialog push(String type, String extras) {
		// The count before the push; the difference is how many dialogs this push added.
		int shown = ShadowDialog.getShownDialogs().size();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.addCategory("com.zalrevan.Meitu").putExtra(JPushInterface.EXTRA_CONTENT_TYPE, type)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"extras\":{" + extras + "}}"));
		// Runs the receiver and the EventBus delivery queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(type + " shows at most one dialog", ShadowDialog.getShownDialogs().size() - shown <= 1);
		return ShadowDialog.getShownDialogs().size() == shown ? null : ShadowDialog.getLatestDialog();
	}

	/** Checks the dialog's message and that it is on the top screen, confirms it and returns the screen it opened. */
	private Intent confirm(Dialog dialog, String message, Activity top) {
		// The dialog's base context must be the top screen, or it would show on a screen no longer
		// in view.
		assertSame(top, ((ContextWrapper) dialog.getContext()).getBaseContext());
		assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
		dialog.findViewById(R.id.tv_dialog_confirm).performClick();
		assertTrue(!dialog.isShowing());
		return next(top);
	}

	private static void assertOpens(Class<?> screen, String subId, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(subId, intent.getStringExtra("sub_id"));
	}

	@Test
	public void eachTypeShowsItsDialogOnTheTopScreen() throws Exception {
		login(DEMO);
		MainActivity main = start(MainActivity.class, new Intent());
		// 收费规则 opened from the menu and closed: the dialogs still land on the home screen
		main.findViewById(R.id.main_feeGuide).performClick();
		// Taken all the way to destroy, so the screen on top after it is the home screen again.
		Robolectric.buildActivity(PriceRuleActivity.class, next(main)).setup().pause().stop().destroy();
		// "order" only informs: confirming opens no screen.
		assertNull(confirm(push("order", ""), "已有人拼了您的订单", main));
		assertOpens(UnpickedActivity.class, "o2", confirm(push("receive_order", "\"sub_id\":\"o2\""), "您有一个订单已被接，点击确定以查看详情", main));
		Intent driving = confirm(push("confirm_trip", "\"sub_id\":\"o4\",\"master_id\":\"o4\""), "司机已接驾，是否到行程中界面", main);
		assertOpens(DrivingActivity.class, "o4", driving);
		assertEquals("o4", driving.getStringExtra("master_id"));
		assertOpens(WaitToPickActivity.class, "o3", confirm(push("start_pick", "\"sub_id\":\"o3\",\"master_id\":\"o3\""), "司机开始接送，点击确定以查看详情", main));
		assertOpens(ClosedOrderActivity.class, "o7", confirm(push("cancel_order", "\"sub_id\":\"o7\",\"cancel_send\":\"driver\""), "司机已取消您的订单，点击查看详情", main));
		// A cancel sent by the passenger side only informs and opens nothing.
		assertNull(confirm(push("cancel_order", "\"sub_id\":\"o1\",\"cancel_send\":\"passenger\""), "您的拼单者已取消了订单", main));
		// arrival and unknown types show no dialog; arrival opens the bill at once
		assertNull(push("confirm_arrived", "\"sub_id\":\"o5\""));
		assertOpens(UnpaidActivity.class, "o5", next(main));
		assertNull(push("something_new", ""));
		assertNull(next(main));
	}

	@Test
	public void pushWithNoScreenRegisteredShowsNothingAndThrowsNothing() {
		// No screen has started, so the push shows nothing and EventBus logs no error.
		assertNull(push("receive_order", "\"sub_id\":\"o2\""));
		assertTrue(ShadowLog.getLogsForTag("EventBus").isEmpty());
	}

	@Test
	public void confirmTripOnThePickScreenGoesStraightToDriving() throws Exception {
		// (receive_order while a one-tap call waits: MainActivityTest.oneTapCallPulsesUntilCancelled)
		login(DEMO);
		WaitToPickActivity pick = start(WaitToPickActivity.class, new Intent().putExtra("sub_id", "o3"));
		// On the pick screen confirm_trip shows no dialog and opens the in-car screen at once.
		assertNull(push("confirm_trip", "\"sub_id\":\"o3\",\"master_id\":\"o3\""));
		Intent driving = next(pick);
		assertOpens(DrivingActivity.class, "o3", driving);
		assertEquals("o3", driving.getStringExtra("master_id"));
	}
}
