/*
 * Full-screen popup with year, month and day pickers for choosing a birth date no later than
 * today. All three pickers start at today's date. The year and month change listeners recompute
 * the upper bounds of the month and day pickers, so the current year stops at today's month and
 * the current month stops at today's day. toString formats the selection as year-MM-dd, and
 * tapping the dateEmpty view closes the popup.
 */
package com.zalrevan.Meitu.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.zalrevan.Meitu.R;
import com.zalrevan.Meitu.util.Tool;
import com.zalrevan.meitupublic.view.NumberPicker;

import java.text.DecimalFormat;
import java.util.Calendar;

public class BirthPopup extends PopupWindow{

	private NumberPicker year;
	private NumberPicker month;
	private NumberPicker day;
	
	public BirthPopup(Context context) {
		View view = View.inflate(context, R.layout.popup_datepicker, null);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white40)));
		view.findViewById(R.id.dateEmpty).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BirthPopup.this.dismiss();
			}
		});
		initDatePicker();
	}
	
	/**
	 * 初始化生日对话框
	 */
	@SuppressLint("ResourceAsColor")
	private void initDatePicker(){
		Calendar calendar = Calendar.getInstance();
		year = (NumberPicker) getContentView().findViewById(R.id.year);
		// If the current year is Y, the range is Y-100 to Y.
		year.setMinValue(calendar.get(Calendar.YEAR) - 100);//年份最小值最小值
		year.setMaxValue(calendar.get(Calendar.YEAR));
		year.setValue(calendar.get(Calendar.YEAR));
		year.setTextColor(R.color.dark_blue);
		year.setMaxHeight(Tool.dp2px(getContentView().getContext(), 165));
		year.setTextSize();
		month = (NumberPicker) getContentView().findViewById(R.id.month);
		month.setMinValue(1);
		// Calendar.MONTH is zero-based, hence the +1; month starts capped at the current month
		// because the current year is preselected.
		month.setMaxValue(Calendar.getInstance().get(Calendar.MONTH) + 1);
		month.setValue(Calendar.getInstance().get(Calendar.MONTH) + 1);
		month.setTextColor(R.color.dark_blue);
		month.setFormatter(NumberPicker.getTwoDigitFormatter());
		month.setMaxHeight(Tool.dp2px(getContentView().getContext(), 165));
		month.setTextSize();
		day = (NumberPicker) getContentView().findViewById(R.id.day);
		day.setMinValue(1);
		// Day starts capped at today because the current month of the current year is preselected.
		day.setMaxValue(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		day.setValue(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		day.setTextColor(R.color.dark_blue);
		day.setFormatter(NumberPicker.getTwoDigitFormatter());
		day.setMaxHeight(Tool.dp2px(getContentView().getContext(), 165));
		day.setTextSize();
		
		 year.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
	            @Override
	            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
	            	Calendar calendar = Calendar.getInstance();
	            	// Moving back to the current year re-caps at today's month, and the day at today
	            	// only while today's month is selected.
	            	if(newVal ==  calendar.get(Calendar.YEAR)){
	            		// The month maximum is set before month.getValue() is read on the next
	            		// line.
	            		month.setMaxValue(calendar.get(Calendar.MONTH) + 1);
	            		day.setMaxValue(month.getValue() == calendar.get(Calendar.MONTH) + 1 ? calendar.get(Calendar.DAY_OF_MONTH) : getDays(newVal, month.getValue()));
	            	}else{
	            		// Any other year allows all 12 months, and the day cap follows getDays for
	            		// the selected month.
	            		month.setMaxValue(12);
	            		day.setMaxValue(getDays(newVal, month.getValue()));
	            	}
	            }
	        });
	    
	    month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            	Calendar calendar = Calendar.getInstance();
            	// only the current month of the current year is capped at today
            	if(year.getValue() == calendar.get(Calendar.YEAR) && newVal ==  calendar.get(Calendar.MONTH) + 1){
            		day.setMaxValue(calendar.get(Calendar.DAY_OF_MONTH));
            	}else{
            		// For example, month 2 in a non-leap year caps day at 28, and month 4 caps it
            		// at 30.
            		day.setMaxValue(getDays(year.getValue(), newVal));
            	}
            	
            }
        });
	}

	@Override
	public String toString() {
		// The "00" pattern pads month and day to two digits, so year Y, month 3 and day 7 give
		// "Y-03-07".
		DecimalFormat decimalFormat = new DecimalFormat("00");
		return year.getValue() + "-" + decimalFormat.format(month.getValue()) + "-" + decimalFormat.format(day.getValue());
	}

	/**
	 * Returns 31 for months 1, 3, 5, 7, 8, 10 and 12, 28 or 29 for February by the Gregorian leap
	 * rule, and 30 for any other value; for example, 1900 gives 28 because it divides by 100 but
	 * not by 400, while 2000 gives 29.
	 */
	private int getDays(int year, int month) {
		int days = 30;
		if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
			days = 31;
		} else if (month == 2) {
			if (((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))) {
				days = 29;
			} else {
				days = 28;
			}
		}
		return days;
	}
}
