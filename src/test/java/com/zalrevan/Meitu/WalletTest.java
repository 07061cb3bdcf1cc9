package com.zalrevan.Meitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.Meitu.util.Tool;
import com.zalrevan.meitupublic.entity.RedEnvelope;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** MyWalletActivity as a wallet (from MainActivity) and as PayActivity's coupon picker. */
@Config(qualifiers = "h1000dp") // room for all four coupon rows
public class WalletTest extends AppTestBase {
	private MyWalletActivity screen;
	private ListView list;

	/** Opens the wallet with the given extras and waits for the demo passenger's four coupons (cp1..cp4). */
	private void open(Intent intent) throws Exception {
		screen = start(MyWalletActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), MyWalletActivity.class));
		list = (ListView) screen.findViewById(R.id.triplist);
		// getChildCount counts laid-out rows, not adapter items, so all four must fit on screen.
		waitUntil(() -> list.getChildCount() == 4);
	}

	/**
	 * row is a child index; it equals the list position only while the list is scrolled to the
	 * top.
	 */
	private String text(int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	private boolean shown(int row) {
		// The picker hides coupons it cannot offer by hiding walletBg.
		return list.getChildAt(row).findViewById(R.id.walletBg).getVisibility() == View.VISIBLE;
	}

	/** The picker as PayActivity opens it for an order of this type. */
	private static Intent picker(int orderType) {
		// isWalletlist false opens picker mode; orderType decides which coupons are shown.
		return new Intent().putExtra("isWalletlist", false).putExtra("orderType", orderType);
	}

	private void tapRowAndAnswer(int row, int button) {
		list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
	}

	@Test
	public void walletListsCouponsWithExpiryAndPoints() throws Exception {
		login(DEMO);
		open(new Intent().putExtra("isWalletlist", true));
		assertEquals("您的积分为120，可换取更多积分,敬请期待！", ((TextView) screen.findViewById(R.id.wallet_point)).getText().toString());
		// The amount is shown with a leading space.
		assertEquals(" 5", text(0, R.id.walletMoney));
		assertEquals("一键呼车专用", text(0, R.id.walletUseFor));
		assertEquals("预约呼车专用", text(1, R.id.walletUseFor));
		assertEquals("拼车专用", text(2, R.id.walletUseFor));
		// walletStatus holds the expiry date.
		assertEquals("2030-12-31", text(0, R.id.walletStatus));
		assertTrue(text(0, R.id.walletOutTime), text(0, R.id.walletOutTime).matches("还有\\d+天过期"));
		assertEquals("已过期", text(3, R.id.walletOutTime));
		// In wallet mode every row is shown, the expired cp4 too.
		for (int row = 0; row < 4; row++)
			assertTrue(shown(row));

		// a pull whose request fails toasts and stops the spinner
		failedPull(screen.findViewById(R.id.refreshLayout));
	}

	@Test
	public void pickerShowsOnlyUnexpiredCouponsOfTheOrderTypeAndReturnsTheChosenOne() throws Exception {
		login(DEMO);
		// Each of cp1..cp3 fits one order type; cp4 has expired and is never offered.
		boolean[][] expected = {{true, false, false, false}, {false, true, false, false}, {false, false, true, false}};
		for (int type = 1; type <= 3; type++) {
			open(picker(type));
			assertEquals("选择优惠券", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
			for (int row = 0; row < 4; row++)
				assertEquals("order type " + type + " row " + row, expected[type - 1][row], shown(row));
		}

		// the coupon for a carpool order is chosen: result 2 carries it
		tapRowAndAnswer(2, R.id.tv_dialog_confirm);
		assertEquals(2, shadowOf(screen).getResultCode());
		RedEnvelope chosen = (RedEnvelope) shadowOf(screen).getResultIntent().getSerializableExtra("coupon_details");
		assertEquals("cp3", chosen.getCoupon_id());
		assertEquals(3, chosen.getAmount());
		assertTrue(screen.isFinishing());

		// a coupon dropped in the dialog: result 3 and the stored coupon_id is gone
		Tool.commit("coupon_id", "cp1");
		open(picker(1));
		tapRowAndAnswer(0, R.id.tv_dialog_cancel);
		assertEquals(3, shadowOf(screen).getResultCode());
		assertEquals("", Tool.getValue("coupon_id"));
	}

	@Test
	@Config(qualifiers = "h130dp") // a list shorter than a row: scrolling recycles the rows
	public void pickerRowsScrolledAwayAndBackStayShown() throws Exception {
		login(DEMO);
		// Opened directly rather than through open(), because this short list never holds four
		// children.
		screen = start(MyWalletActivity.class, picker(1).setClass(RuntimeEnvironment.getApplication(), MyWalletActivity.class));
		list = (ListView) screen.findViewById(R.id.triplist);
		waitUntil(() -> list.getChildCount() > 0);
		// down past cp1 (its row now shows a hidden coupon) and back up
		for (int i = 0; i < 50; i++)
			list.scrollListBy(i < 25 ? 10 : -10);
		// 250 px down and 250 back brings the list to the top again, with its rows rebound.
		assertEquals(0, list.getFirstVisiblePosition());
		// The recycled row is shown again for cp1, so a rebind must reset the hidden state.
		assertTrue(shown(0));
	}
}
