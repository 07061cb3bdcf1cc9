package com.zalrevan.Meitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;

import com.zalrevan.Meitu.popup.SearchTimePopup;

import org.junit.Test;

import java.time.LocalDate;

/** Job 21: SearchTimePopup hands "今天HH:mm" and "yyyy-MM-dd HH:mm:00" to its listener (tomorrow: MainActivityTest's reservation). */
public class SearchTimePopupTest extends AppTestBase {
	private final String[] picked = new String[2];

	private SearchTimePopup open() {
		MainActivity main = start(MainActivity.class, null);
		SearchTimePopup popup = new SearchTimePopup(main);
		popup.setSelectTimeListener((showTime, time) -> {
			picked[0] = showTime;
			picked[1] = time;
		});
		popup.showAtLocation((View) main.findViewById(R.id.rlyt_select_time), Gravity.BOTTOM, 0, 0);
		return popup;
	}

	@Test
	public void todayGivesLabelAndTime() {
		SearchTimePopup popup = open();
		View view = popup.getContentView();
		view.findViewById(R.id.searchTimeCancel).performClick();
		assertTrue(!popup.isShowing() && picked[0] == null);

		// today: the default hour and minute, on today's date
		popup = open();
		view = popup.getContentView();
		view.findViewById(R.id.searchTimeSubmit).performClick();
		assertTrue(picked[0], picked[0].matches("今天\\d\\d:\\d\\d"));
		assertEquals(LocalDate.now() + " " + picked[0].substring(2) + ":00", picked[1]);
		assertTrue(!popup.isShowing());
	}
}
