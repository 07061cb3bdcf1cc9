/*
 * Checks CommentActivity's two CommentFragment pages against comments stored by the local
 * BackendServer, reaching each page's ListView through the private commentFrag array. The first
 * test posts a passenger comment on o6 before the screen opens so the second page also has one
 * row, then moves between pages by tab clicks and by synthetic swipes, and assertTab checks after
 * each move that pager position and tab selection agree. The other tests cover a failed
 * pull-to-refresh and a screen destroyed while its requests are held back.
 */
package com.zalrevan.Meitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalrevan.Meitu.fragment.CommentFragment;
import com.zalrevan.Meitu.util.Tool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;


/** CommentActivity's two CommentFragment tabs (drivers on me / me on drivers), tabs and pages in step. */
public class CommentTest extends AppTestBase {
	private CommentActivity screen;

	private ListView list(int page) throws Exception {
		// The fragments are reachable only through the private commentFrag array, so reflection is
		// used to get each page's list.
		Field pages = CommentActivity.class.getDeclaredField("commentFrag");
		pages.setAccessible(true);
		return (ListView) ((CommentFragment[]) pages.get(screen))[page].getView().findViewById(R.id.triplist);
	}

	/** A horizontal finger drag across the pager: dx < 0 swipes to the next page. */
	private void swipe(float dx) {
		View pager = screen.findViewById(R.id.viewPager);
		float x = pager.getWidth() / 2f, y = pager.getHeight() / 2f;
		// The drag starts at the pager's centre with events 50 ms apart; after UP the looper is
		// idled so the page change and its listeners have run before assertTab.
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x + dx, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int page, int id) throws Exception {
		// Reads the first child row only; callers wait until the list holds exactly one child
		// before calling this.
		return ((TextView) list(page).getChildAt(0).findViewById(id)).getText().toString();
	}

	private float stars(int page) throws Exception {
		return ((RatingBar) list(page).getChildAt(0).findViewById(R.id.commentStar)).getRating();
	}

	/**
	 * Whichever way the page changed, forMyComment must be selected on page 0 and myComment on
	 * page 1, never both.
	 */
	private void assertTab(int selected) {
		assertEquals(selected, ((ViewPager) screen.findViewById(R.id.viewPager)).getCurrentItem());
		assertEquals(selected == 0, screen.findViewById(R.id.forMyComment).isSelected());
		assertEquals(selected == 1, screen.findViewById(R.id.myComment).isSelected());
	}

	@Test
	public void tabsListTheirCommentTypeAndStayInStepWithPages() throws Exception {
		login(DEMO);
		// the demo passenger rates the driver of finished order o6 (the driver already rated the passenger)
		assertEquals(0, api("passenger/comment/order_comment", "{\"session_id\":\"" + Tool.getValue("session_id")
				+ "\",\"sub_id\":\"o6\",\"star\":4,\"comment\":\"师傅开车很稳\"}").getIntValue("code"));
		// The comment is stored before the screen opens, so both lists come back filled on their
		// first load.
		screen = start(CommentActivity.class, new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class));
		// Page 0's list arrives over the network; the wait ends once its single row is laid out.
		waitUntil(() -> list(0).getChildCount() == 1);
		assertTab(0);
		assertEquals("乘客很准时，态度友好", text(0, R.id.commentContent));
		assertEquals(5f, stars(0), 0);
		assertEquals("中关村 - 望京", text(0, R.id.commentAddr));
		// commentTime is checked only by its prefix, the driver's name; the rest of that text is
		// not pinned.
		assertTrue(text(0, R.id.commentTime), text(0, R.id.commentTime).startsWith("王师傅"));

		screen.findViewById(R.id.myComment).performClick();
		assertTab(1);
		// Page 1's row gets its own wait, since its list is read only after the tab switch.
		waitUntil(() -> list(1).getChildCount() == 1);
		assertEquals("师傅开车很稳", text(1, R.id.commentContent));
		assertEquals(4f, stars(1), 0);
		assertEquals("中关村 - 望京", text(1, R.id.commentAddr));

		swipe(300); // back to the first page
		assertTab(0);
		swipe(-300);
		assertTab(1);
		screen.findViewById(R.id.forMyComment).performClick();
		assertTab(0);
	}

	@Test
	public void failedPullStopsTheSpinner() throws Exception {
		login(DEMO);
		screen = start(CommentActivity.class, new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class));
		// settle lets the initial list requests finish first, so the failure seen next comes from
		// the pull alone.
		settle();
		// The list's parent is the refresh layout that failedPull drags and then scans for its
		// ProgressBar.
		failedPull((ViewGroup) list(0).getParent());
	}

	@Test
	public void leavingBeforeTheListsArriveIsHarmless() throws Exception {
		login(DEMO);
		// Holding the server's api object keeps it from answering, so the activity is destroyed
		// while its requests are in flight; settle then delivers the replies to the dead screen,
		// and the test passes if nothing throws.
		synchronized (backendLock()) { // the backend answers only once the screen is gone
			Robolectric.buildActivity(CommentActivity.class).setup().pause().stop().destroy();
		}
		settle();
	}
}
