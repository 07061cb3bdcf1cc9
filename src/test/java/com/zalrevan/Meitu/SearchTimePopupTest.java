/*
 * Opens SearchTimePopup over the main screen and records what it passes to its listener. Cancel
 * passes nothing and submit passes a label and a timestamp. One test moves the JVM's default zone
 * so that the popup's clock reads 23:30. The @After method puts the zone back, because
 * TimeZone.setDefault changes it for every later test.
 */
package com.zalrevan.Meitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrevan.Meitu.popup.SearchTimePopup;

import org.junit.After;
import org.junit.Test;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.TimeZone;

/** SearchTimePopup hands "今天HH:mm" and "yyyy-MM-dd HH:mm:00" to its listener (tomorrow: MainActivityTest's reservation). */
public class SearchTimePopupTest extends AppTestBase {
	private final String[] picked = new String[2];
	private final TimeZone zone = TimeZone.getDefault();

	/** The popup reads the local clock (new Date() in the default zone): pick a zone where it now shows hour:30. */
	private void at(int hour) {
		// minutes is the offset that turns the current UTC minute of the day into hour:30, and it
		// is folded into the range -720 to 720. Example: at 10:00 UTC with hour 23, 1410 - 600 =
		// 810, which is over 720, so the offset is -630 (UTC-10:30) and local time is 23:30.
		int minutes = Math.floorMod(hour * 60 + 30 - (int) (new Date().getTime() / 60000 % 1440), 1440);
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(60 * (minutes > 720 ? minutes - 1440 : minutes))));
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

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
		// substring(2) drops the two-character today prefix, leaving HH:mm. LocalDate.now() reads
		// the same default zone that the popup uses.
		assertEquals(LocalDate.now() + " " + picked[0].substring(2) + ":00", picked[1]);
		assertTrue(!popup.isShowing());
	}

	@Test
	public void lateEveningHoursStayWithinTheDay() {
		at(23);
		View view = open().getContentView();
		View hour = view.findViewById(R.id.hour);
		assertEquals("23", ((TextView) hour.findViewById(R.id.np__numberpicker_input)).getText().toString());
		((ViewGroup) view.findViewById(R.id.time_horizontal)).getChildAt(1).performClick();
		// With tomorrow selected and the hour at 23, pressing increment must still give 23 on
		// tomorrow's date.
		hour.findViewById(R.id.np__increment).performClick();
		view.findViewById(R.id.searchTimeSubmit).performClick();
		assertTrue(picked[1], picked[1].startsWith(LocalDate.now().plusDays(1) + " 23:"));
	}
}
