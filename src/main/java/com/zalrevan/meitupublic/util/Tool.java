package com.zalrevan.meitupublic.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 公共小工具：头像显示设置、时间格式转换。
 */
public class Tool {

	/**
	 * 同PhotoUtil.getCircleOptions
	 */
	public static DisplayImageOptions getCircleOptions(int res) {
		return PhotoUtil.getCircleOptions(res);
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 转成 "HH:mm"，格式不对时原样返回
	 */
	public static String parseHM(String time) {
		try {
			return new SimpleDateFormat("HH:mm", Locale.CHINA).format(
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time));
		} catch (ParseException e) {
			return time;
		}
	}

}
