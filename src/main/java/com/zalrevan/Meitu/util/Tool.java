/*
 * Collects small helpers used across the screens. The session and profile live in one private
 * SharedPreferences file, read with defaults of "" or 0 and written through commit. Toasts and
 * preferences use the application context from MeituApplication, so they need no screen.
 */
package com.zalrevan.Meitu.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.baidu.location.LocationClientOption;
import com.zalrevan.Meitu.app.MeituApplication;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * App helpers: toasts, the stored profile (SharedPreferences), MD5, number formats, soft input,
 * progress dialogs, the location option and day differences.
 */
public class Tool {

	private static final String SP_NAME = "meitu";

	private static SharedPreferences getSp() {
		return MeituApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static void toast(String msg) {
		Toast.makeText(MeituApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void toast(int resId) {
		Toast.makeText(MeituApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
	}

	/** 读取保存的值，没有时返回"" */
	public static String getValue(String key) {
		return getSp().getString(key, "");
	}

	public static void commit(String key, String value) {
		// commit writes synchronously, so the value can be read back right after the call returns.
		getSp().edit().putString(key, value).commit();
	}

	public static void commit(String key, int value) {
		getSp().edit().putInt(key, value).commit();
	}

	/** 读取保存的整数，没有时返回0 */
	public static int getintValue(String key) {
		return getSp().getInt(key, 0);
	}

	public static void remove(String key) {
		getSp().edit().remove(key).commit();
	}

	/** 32位小写MD5 */
	public static String MD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			String hex = new BigInteger(1, digest).toString(16);
			// BigInteger drops leading zero digits, so the loop pads the result back to 32; a
			// digest starting with byte 0x0a would otherwise give 31 characters.
			while (hex.length() < 32) {
				hex = "0" + hex;
			}
			return hex;
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/** 保留两位小数 */
	public static String Twodecimal(double number) {
		// The "0.00" pattern always shows two decimals: 12.5 gives "12.50" and 3 gives "3.00".
		return new DecimalFormat("0.00").format(number);
	}

	public static int dp2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5, plus
		// 0.5 gives 5.
		return (int) (dp * density + 0.5f);
	}

	/** 收起软键盘 */
	public static void hideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		// With no focused view there is no window token to pass, so nothing is hidden.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 显示进度框并返回它 */
	public static ProgressDialog showProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.show();
		return dialog;
	}

	/** 定位参数：打开GPS，百度经纬度，每3秒定位一次 */
	public static LocationClientOption getOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Location updates are requested every 3000 ms.
		option.setScanSpan(3000);
		return option;
	}

	/** 两个"yyyy-MM-dd HH:mm:ss"时间相差的整天数 */
	public static long getCompareDate(String now, String later) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long diff = format.parse(later).getTime() - format.parse(now).getTime();
		// Whole days are truncated toward zero: 47 hours apart gives 1, and -47 hours gives -1.
		return diff / (24 * 60 * 60 * 1000);
	}
}
