/*
 * Converts a full server timestamp to hours and minutes.
 */
package com.zalrevan.meitupublic.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 公共小工具：时间格式转换。
 */
public class Tool {

	/**
	 * "yyyy-MM-dd HH:mm:ss" 转成 "HH:mm"，格式不对时原样返回
	 */
	public static String parseHM(String time) {
		// Both formats are built per call, so concurrent callers never share a SimpleDateFormat
		// instance.
		try {
			// For example, 08:30:00 on any day gives "08:30".
			return new SimpleDateFormat("HH:mm", Locale.CHINA).format(
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time));
		} catch (ParseException e) {
			return time;
		}
	}

}
