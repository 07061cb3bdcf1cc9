package com.zalrevan.Meitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrevan.Meitu.popup.SearchTimePopup;
import com.zalrevan.meitupublic.view.NumberPicker;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** Job 21: SearchTimePopup hands "今天/明天HH:mm" and "yyyy-MM-dd HH:mm:00" (tomorrow = the real next date) to its listener. */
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
	public void todayAndTomorrowGiveLabelAndTime() {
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

		// tomorrow 00:05, on TimeUtil.getTomorrow's date (a new month or year when today is the last day)
		popup = open();
		view = popup.getContentView();
		ViewGroup days = view.findViewById(R.id.time_horizontal);
		String tomorrow = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd"));
		assertEquals("明天\n" + tomorrow, ((TextView) days.getChildAt(1).findViewById(R.id.searchOrderToday)).getText().toString());
		days.getChildAt(1).performClick();
		((NumberPicker) view.findViewById(R.id.hour)).setValue(0);
		((NumberPicker) view.findViewById(R.id.minute)).setValue(5);
		view.findViewById(R.id.searchTimeSubmit).performClick();
		assertEquals("明天00:05", picked[0]);
		assertEquals(LocalDate.now().plusDays(1).format(DateTimeFormatter.ISO_LOCAL_DATE) + " 00:05:00", picked[1]);
		assertTrue(!popup.isShowing());
	}
}
