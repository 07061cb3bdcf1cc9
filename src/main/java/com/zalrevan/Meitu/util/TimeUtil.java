/*
 * Formats dates for display and reads server times in the single "yyyy-MM-dd HH:mm:ss" pattern.
 * When a time cannot be parsed, parseHM returns the input unchanged and getDrivingTime returns "".
 */
package com.zalrevan.Meitu.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Time formatting for the screens; server times are "yyyy-MM-dd HH:mm:ss".
 */
public class TimeUtil {

	private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/** 当前时间，按pattern格式化 */
	public static String getCurrentTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** 明天的日期，按pattern格式化 */
	public static String getTomorrow(String pattern) {
		Calendar calendar = Calendar.getInstance();
		// Adding to DAY_OF_MONTH rolls over into the next month or year, so 31 Dec gives 1 Jan.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return new SimpleDateFormat(pattern).format(calendar.getTime());
	}

	/** "2016-05-03 08:30:00" → "05月03日 08:30" */
	public static String parseTime(String time) {
		return parseHM(time, "MM月dd日 HH:mm");
	}

	/** 把服务器时间按pattern重新格式化；解析不了时原样返回 */
	public static String parseHM(String time, String pattern) {
		try {
			Date date = new SimpleDateFormat(SERVER_PATTERN).parse(time);
			return new SimpleDateFormat(pattern).format(date);
		} catch (ParseException e) {
			return time;
		}
	}

	/** 从上车时间到现在已出行多久，如"1小时5分钟"、"12分钟" */
	public static String getDrivingTime(String pick_time) {
		try {
			Date pick = new SimpleDateFormat(SERVER_PATTERN).parse(pick_time);
			// Integer division drops seconds: 65 whole minutes gives "1小时5分钟" and 59 gives "59分钟";
			// a pick time in the future gives a negative count.
			long minutes = (System.currentTimeMillis() - pick.getTime()) / (60 * 1000);
			if (minutes >= 60) {
				return minutes / 60 + "小时" + minutes % 60 + "分钟";
			}
			return minutes + "分钟";
		} catch (ParseException e) {
			return "";
		}
	}
}
