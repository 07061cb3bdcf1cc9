/*
 * Callback for a chosen time, given as display text plus a date string; SearchTimePopup passes a
 * full date-time.
 */
package com.zalrevan.Meitu.listener;

public interface SelectTimeListener {
	void selectTime(String showTime,String selectDay);
}
