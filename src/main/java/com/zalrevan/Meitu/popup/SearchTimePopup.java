/*
 * Time picker popup that combines a two-item day wheel for today and tomorrow with hour and minute
 * pickers, and reports the choice to a SelectTimeListener. The constructor reads the current hour
 * once into nowHour. The wheel's change listener uses nowHour to swap the hour range between today
 * and tomorrow, and records the chosen day in selectDayPosition. On submit, onClick builds a
 * display label and a full date-time string from the chosen day and the pickers, then passes both
 * to the listener.
 */
package com.zalrevan.Meitu.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrevan.Meitu.R;
import com.zalrevan.Meitu.listener.SelectTimeListener;
import com.zalrevan.Meitu.util.TimeUtil;
import com.zalrevan.meitupublic.view.NumberPicker;
import com.zalrevan.meitupublic.wheel.AbstractWheel;
import com.zalrevan.meitupublic.wheel.ArrayWheelAdapter;
import com.zalrevan.meitupublic.wheel.OnWheelChangedListener;
import com.zalrevan.meitupublic.wheel.OnWheelClickedListener;

import java.text.DecimalFormat;

/**
 * 修改搜索时间框: lets the user pick today or tomorrow and an hour and minute. Today starts two
 * hours from now, or at 23 when that falls past the day's last hour.
 */
@SuppressWarnings("deprecation")
public class SearchTimePopup extends PopupWindow implements View.OnClickListener {

	/**
	 * Kept for building the wheel adapter and for resolving the today and tomorrow label strings
	 * on submit.
	 */
	private Context context;
	private AbstractWheel orderTime;
	/**
	 * 0 for today and 1 for tomorrow, matching the index on the day wheel.
	 */
	private int selectDayPosition = 0;
	private String[] days;
	private SelectTimeListener listener;
	private Button cancel, submit;
	private NumberPicker hour;
	private NumberPicker minute;
	/**
	 * Read once in the constructor and never refreshed, so the hour ranges reflect the time the
	 * popup was built.
	 */
	private int nowHour;
	/**
	 * Assigned only on submit, from selectDayPosition.
	 */
	private String selectDay;

	public SearchTimePopup(Context context) {
		this.context = context;
		View view = View.inflate(context, R.layout.popup_search_time, null);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.white)));
		TextView searchOrderTime = (TextView) view.findViewById(R.id.searchOrderTime);
		searchOrderTime.setText(TimeUtil.getCurrentTime("yyyy年 MM月"));
		orderTime = (AbstractWheel) view.findViewById(R.id.time_horizontal);
		initOrderTime();
		// Splits "HH:mm" into its hour and minute parts; for example, "14:05" gives 14 and 5.
		String[] time = TimeUtil.getCurrentTime("HH:mm").split(":");
		hour = (NumberPicker) view.findViewById(R.id.hour);
		hour.setFormatter(NumberPicker.getTwoDigitFormatter());
		nowHour = Integer.parseInt(time[0]);
		// From 22:00 on, nowHour+2 passes the day's last hour, so today offers only 23.
		hour.setMinValue(Math.min(nowHour+2, 23));
		hour.setValue(nowHour+2);
		hour.setMaxValue(23);
		minute = (NumberPicker) view.findViewById(R.id.minute);
		minute.setFormatter(NumberPicker.getTwoDigitFormatter());
		minute.setMinValue(0);
		minute.setMaxValue(59);
		int nowMin = Integer.parseInt(time[1]);
		// Minute starts at the current minute and keeps the full 0 to 59 range for either day.
		minute.setValue(nowMin);
		cancel = (Button) view.findViewById(R.id.searchTimeCancel);
		submit = (Button) view.findViewById(R.id.searchTimeSubmit);
		cancel.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	private void initOrderTime() {
		// The wheel items are today's and tomorrow's day of month, each under its label.
		days = new String[2];
		days[0] = "今天\n" + TimeUtil.getCurrentTime("dd");
		days[1] = "明天\n" + TimeUtil.getTomorrow("dd");
		ArrayWheelAdapter<String> dayAdapter = new ArrayWheelAdapter<String>(context, days);
		dayAdapter.setItemResource(R.layout.layout_time);
		dayAdapter.setItemTextResource(R.id.searchOrderToday);
		orderTime.setViewAdapter(dayAdapter);
		// Scrolling is turned off, so the day changes only by tapping. The clicking listener turns
		// a tap into an animated setCurrentItem, which fires the change listener.
		orderTime.setScroll(false);
		orderTime.addClickingListener(new OnWheelClickedListener() {
			public void onItemClicked(AbstractWheel wheel, int itemIndex) {
				orderTime.setCurrentItem(itemIndex, true);
			}
		});
		orderTime.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				// onClick uses this to choose today's or tomorrow's date.
				selectDayPosition = newValue;
				// Tomorrow allows hours 0 through nowHour+2, and today allows nowHour+2 through
				// 23; both stay within 0 to 23.
				if (newValue == 1) {
					// For example, at 15:00 nowHour+2 is 17, so tomorrow offers hours 0 to 17 and
					// today offers 17 to 23.
					hour.setMinValue(0);
					hour.setMaxValue(Math.min(nowHour+2, 23));
				} else {
					hour.setMinValue(Math.min(nowHour+2, 23));
					hour.setMaxValue(23);
				}
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchTimeSubmit:
			String showStartTime;
			// Position 0 uses today's date and label; any other position uses tomorrow's.
			if (selectDayPosition == 0) {
				selectDay = TimeUtil.getCurrentTime("yyyy-MM-dd");
				showStartTime = context.getString(R.string.today);
			} else {
				selectDay = TimeUtil.getTomorrow("yyyy-MM-dd");
				showStartTime = context.getString(R.string.tomorrow);
			}
			DecimalFormat format = new DecimalFormat("00");
			// Builds "yyyy-MM-dd HH:mm:00" from selectDay's date.
			String time = selectDay + " " + format.format(hour.getValue()) + ":" + format.format(minute.getValue()) + ":" + "00";
			// The display text is the day label followed by HH:mm; for example, hour 9 and minute
			// 5 give the label plus "09:05".
			String showtime = showStartTime + format.format(hour.getValue()) + ":" + format.format(minute.getValue());
			// The full date-time string fills the listener's selectDay parameter.
			listener.selectTime(showtime, time);
			this.dismiss();
		case R.id.searchTimeCancel:
			this.dismiss();
			break;
		}
	}

	public void setSelectTimeListener(SelectTimeListener listener) {
		this.listener = listener;
	}
}
