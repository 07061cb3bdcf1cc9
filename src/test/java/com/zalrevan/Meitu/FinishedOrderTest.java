/*
 * Drives FinishedOrderActivity for the seeded finished order o6, handed over as a
 * PassengerOrderDetail parsed from the server's order_details reply and put in the intent bundle
 * under order_details. The first test checks the comment form (empty text refused locally, then a
 * comment stored and read back through order()) and the red packet flow from share sheet to the
 * last ShareAction's WeChat target URL. The second stops the server after the screen opens and
 * checks that both requests fail without closing the page, losing the typed text or leaving the
 * sheet open.
 */
package com.zalrevan.Meitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zalrevan.Meitu.entity.PassengerOrderDetail;
import com.zalrevan.Meitu.util.Tool;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The finished trip rates the driver (order_comment) and shares a red packet (gen_red_packet, Umeng WeChat). */
public class FinishedOrderTest extends AppTestBase {
	/**
	 * Reads an order straight from the server, past the screen, to see what a comment actually
	 * stored.
	 */
	private JSONObject order(String session, String subId) throws Exception {
		return api("passenger/order/order_details", "{\"session_id\":\"" + session + "\",\"sub_id\":\"" + subId + "\"}").getJSONObject("data");
	}

	@Test
	public void commentsOnTheDriverAndSharesARedPacket() throws Exception {
		login(DEMO);
		String session = Tool.getValue("session_id");
		Bundle bundle = new Bundle();
		// Going through JSON text turns fastjson's JSONObject into the Serializable entity the
		// screen reads from the bundle.
		bundle.putSerializable("order_details", JSON.parseObject(order(session, "o6").toJSONString(), PassengerOrderDetail.class));
		FinishedOrderActivity finished = start(FinishedOrderActivity.class, new Intent().putExtras(bundle));
		assertEquals("32.16 元", ((TextView) finished.findViewById(R.id.tripMoney)).getText().toString());
		assertEquals("乘客很准时，态度友好", ((TextView) finished.findViewById(R.id.evaluation)).getText().toString());

		// an empty comment is refused without asking the server
		View submit = finished.findViewById(R.id.summit_comment);
		// Nothing has been typed yet, so the screen toasts at once; no wait is needed because no
		// request goes out.
		submit.performClick();
		assertEquals("请输入评价！", ShadowToast.getTextOfLatestToast());

		((RatingBar) finished.findViewById(R.id.ratingBar_forDriver)).setRating(4);
		((EditText) finished.findViewById(R.id.mycomment_edit)).setText("师傅开得很稳");
		// Four stars and the text go out together; on success the submit button hides and the text
		// shows in the read-only mycomment view.
		submit.performClick();
		waitForToast("评价成功");
		assertEquals(View.GONE, submit.getVisibility());
		assertEquals("师傅开得很稳", ((TextView) finished.findViewById(R.id.mycomment)).getText().toString());
		JSONObject stored = order(session, "o6");
		assertEquals(4, stored.getIntValue("driver_star"));
		assertEquals("师傅开得很稳", stored.getString("driver_comment"));

		// the red packet: the share sheet, then gen_red_packet, then a WeChat share of its URL
		finished.findViewById(R.id.moneyicon).performClick();
		// The share sheet is a PopupWindow, found through the application's shadow rather than the
		// activity's.
		PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(sheet.isShowing());
		sheet.getContentView().findViewById(R.id.shareWechat).performClick();
		String prefix = "http://127.0.0.1:" + server.getPort() + "/share/";
		// ShareAction.getLast is polled because gen_red_packet answers on OkHttp's thread; the URL
		// has to point at this test's server port.
		waitUntil(() -> ShareAction.getLast() != null && ShareAction.getLast().getTargetUrl().startsWith(prefix));
		assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getLast().getPlatform());
		assertTrue(!sheet.isShowing());
		// The packet URL ends in /share/cp and digits, the id the server generated.
		assertTrue(ShareAction.getLast().getTargetUrl().matches(".*/share/cp\\d+"));
	}

	@Test
	public void failedCommentKeepsThePageAndFailedRedPacketClosesTheSheet() throws Exception {
		login(DEMO);
		Bundle bundle = new Bundle();
		bundle.putSerializable("order_details", JSON.parseObject(order(Tool.getValue("session_id"), "o6").toJSONString(), PassengerOrderDetail.class));
		FinishedOrderActivity finished = start(FinishedOrderActivity.class, new Intent().putExtras(bundle));
		// Stopped only after the screen opened, so just the comment and red-packet requests fail.
		server.stop();
		EditText edit = finished.findViewById(R.id.mycomment_edit);
		edit.setText("师傅开得很稳");
		finished.findViewById(R.id.summit_comment).performClick();
		// The progress dialog shown by the click is captured now so its dismissal can be checked
		// after the failure.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitForToast("网络连接失败，请检查网络");
		assertFalse(progress.isShowing());
		assertFalse(finished.isFinishing());
		assertEquals("师傅开得很稳", edit.getText().toString());
		finished.findViewById(R.id.moneyicon).performClick();
		PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		sheet.getContentView().findViewById(R.id.shareWechat).performClick();
		// A failed gen_red_packet still closes the sheet; polling waits for the failure to reach
		// the main thread.
		waitUntil(() -> !sheet.isShowing());
	}
}
