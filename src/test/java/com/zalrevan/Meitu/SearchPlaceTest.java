/*
 * Checks place search: suggestions follow the typed text, and an empty view replaces the list when
 * nothing matches. The edit box reacts to a tap by where it lands: a tap near the right end clears
 * the text, and a tap near the left end closes the screen. Choosing a suggestion finishes the
 * screen with result code 2, carrying the name, coordinates and city.
 */
package com.zalrevan.Meitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

/** SearchPlaceActivity suggests places while typing; a tap returns the place (result code 2); clear and back. */
public class SearchPlaceTest extends AppTestBase {
	/**
	 * Sends only an ACTION_UP at height/2, straight to onTouchEvent. The handler decides by the x
	 * coordinate, so no down event or layout hit test is needed.
	 */
	private static void tap(View view, float x) {
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
	}

	@Test
	public void typingSuggestsAndATapReturnsThePlace() {
		SearchPlaceActivity search = start(SearchPlaceActivity.class, new Intent());
		EditText edit = search.findViewById(R.id.editPlate);
		ListView list = search.findViewById(R.id.searchPlateList);
		edit.setText("北京");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, list.getAdapter().getCount());

		edit.setText("火星");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, search.findViewById(R.id.emptyPlate).getVisibility());
		assertEquals(View.GONE, list.getVisibility());

		// the clear icon at the right end empties the text and the list
		edit.setText("北京西");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		// width - 2 lands on the right end: the text and the list are both emptied.
		tap(edit, edit.getWidth() - 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", edit.getText().toString());
		assertEquals(0, list.getAdapter().getCount());

		edit.setText("国贸");
		shadowOf(Looper.getMainLooper()).idle();
		// The view argument is null; the screen reads the place by position 0.
		list.performItemClick(null, 0, 0);
		assertEquals(2, shadowOf(search).getResultCode());
		Intent result = shadowOf(search).getResultIntent();
		assertEquals("国贸", result.getStringExtra("choosePlace"));
		assertEquals(39.9087, result.getDoubleExtra("latitude", 0), 1e-6);
		assertEquals(116.4603, result.getDoubleExtra("longitude", 0), 1e-6);
		assertEquals("北京市", result.getStringExtra("select_city"));
		assertTrue(search.isFinishing());
	}

	@Test
	public void backIconClosesWithoutAPlace() {
		SearchPlaceActivity search = start(SearchPlaceActivity.class, new Intent());
		// x = 2 lands on the left end, which finishes the screen without setting a result intent.
		tap(search.findViewById(R.id.editPlate), 2);
		assertTrue(search.isFinishing());
		assertEquals(null, shadowOf(search).getResultIntent());
	}
}
