/*
 * Drives both register screens against the local test server. The first test reaches step 1 from
 * the login screen's register link and fills in the code and passwords by hand. The second test
 * creates the step-1 account through direct API calls and then starts the step-2 screen itself.
 * RegistActivity's private popups and flags are reached by reflection. account logs in with the
 * chosen password, so each test can read back what the server stored.
 */
package com.zalrevan.Meitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalrevan.Meitu.util.Tool;
import com.zalrevan.meitupublic.view.InfoItemLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.time.Duration;

/** Register step 1 (validate code, passwords) and step 2 (avatar upload, profile pickers). */
public class RegisterTest extends AppTestBase {
	private static final String PHONE = "13900000009";

	/**
	 * Starts the step-1 screen with exactly the intent that the register link launched, so it
	 * opens as that link asks.
	 */
	private ResetPwdActivity stepOne() {
		LoginActivity login = start(LoginActivity.class, null);
		login.findViewById(R.id.tv_register).performClick();
		return start(ResetPwdActivity.class, next(login));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void stepOneGetsCodeCountsDownAndOpensStepTwo() throws Exception {
		ResetPwdActivity screen = stepOne();
		TextView getCode = screen.findViewById(R.id.tv_sendConfirmNumber);
		type(screen, R.id.reset_phone, PHONE);
		// After the click and one idle pass the button is disabled and shows 59 seconds left.
		// Idling 60 more seconds of fake time runs the countdown out, which re-enables the button
		// with its original label.
		getCode.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(getCode.isEnabled());
		assertEquals("59秒后可重发", getCode.getText().toString());
		waitForToast("获取验证码成功，请接收");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(getCode.isEnabled());
		assertEquals("获取验证码", getCode.getText().toString());

		// The code is the one the server recorded for this phone, so this step passes only if the
		// earlier request reached the server.
		type(screen, R.id.et_confrim, server.lastCode(PHONE));
		type(screen, R.id.et_newPassword, "abc123");
		type(screen, R.id.et_repeatPassword, "abc123");
		screen.findViewById(R.id.text_right).performClick(); // "下一步"
		// The one-element array lets the lambda hand the started intent out. waitUntil repeats
		// next(screen) until the step-1 request completes and step 2 is launched.
		Intent[] opened = new Intent[1];
		waitUntil(() -> (opened[0] = next(screen)) != null);
		assertEquals(RegistActivity.class.getName(), opened[0].getComponent().getClassName());
		assertEquals(PHONE, opened[0].getStringExtra("phone_num"));
		// A successful login (code 0) with the new password proves that step 1 already created the
		// account.
		assertEquals(0, account("abc123").getIntValue("code"));
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	private static View popupView(RegistActivity a, String name, int id) throws Exception {
		return ((PopupWindow) field(a, name)).getContentView().findViewById(id);
	}

	/**
	 * Sends the MD5 of the password, as the app does, and returns the whole response: code 0 on
	 * success, with the profile under data.
	 */
	private JSONObject account(String password) throws Exception {
		return api("passenger/user/login", "{\"phone_num\":\"" + PHONE + "\",\"passwd\":\"" + Tool.MD5(password) + "\"}");
	}

	/** The platform asks MediaStore to scan a camera's file:// output (targetSdk &lt; 30); no media provider here. */
	public static class NoMediaScan extends ContentProvider {
		public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void stepTwoUploadsAvatarSendsProfileAndClosesRegisterScreens() throws Exception {
		// Step 1 stays open only so the test can check at the end that finishing registration
		// closes it too.
		ResetPwdActivity first = stepOne();
		// Requests a code, then calls register_one with that code and the password hash given
		// twice, so step 2 starts for an existing account.
		api("common/get_validate_code", "{\"type\":1,\"phone_num\":\"" + PHONE + "\"}");
		String md5 = Tool.MD5("abc123");
		api("passenger/user/register_one", "{\"phone_num\":\"" + PHONE + "\",\"validate_code\":\"" + server.lastCode(PHONE)
				+ "\",\"passwd\":\"" + md5 + "\",\"re_passwd\":\"" + md5 + "\"}");
		RegistActivity screen = start(RegistActivity.class, new Intent().putExtra("phone_num", PHONE));

		// avatar: popup → camera → crop, whose output file is what gets uploaded
		Robolectric.setupContentProvider(NoMediaScan.class, MediaStore.AUTHORITY);
		screen.findViewById(R.id.registAvatar).performClick();
		popupView(screen, "popup", R.id.takePhoto).performClick();
		// The camera answers with an empty intent, and the screen then starts a crop for result.
		// The crop's EXTRA_OUTPUT file is where the image to upload must be written.
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(cropped)) {
			out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 });
		}
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertEquals(cropped.getAbsolutePath(), screen.getImagePath());

		((InfoItemLayout) screen.findViewById(R.id.registNick)).setRightText("小美");
		((InfoItemLayout) screen.findViewById(R.id.registName)).setRightText("王美");
		screen.findViewById(R.id.registSex).performClick();
		popupView(screen, "popup", R.id.female).performClick();
		screen.findViewById(R.id.registBirth).performClick();
		popupView(screen, "popup", R.id.getDate).performClick();
		// The company list loads asynchronously, so the picker is opened only after the private
		// companyFlag reads 1.
		waitUntil(() -> (Integer) field(screen, "companyFlag") == 1);
		screen.findViewById(R.id.registCompany).performClick();
		popupView(screen, "companyPopup", R.id.np__increment).performClick(); // second company and a department of it
		popupView(screen, "companyPopup", R.id.commit_company).performClick();
		waitUntil(() -> (Integer) field(screen, "departmentFlag") == 1);
		popupView(screen, "departmentPopup", R.id.commit_company).performClick();
		// Going back to the first company must clear the chosen department, as the next line
		// checks. The departments then load again, so the wait is repeated.
		popupView(screen, "companyPopup", R.id.np__decrement).performClick();
		popupView(screen, "companyPopup", R.id.commit_company).performClick(); // first company: that department goes
		assertEquals("", ((InfoItemLayout) screen.findViewById(R.id.registDepart)).getRightText());
		waitUntil(() -> (Integer) field(screen, "departmentFlag") == 1);
		screen.findViewById(R.id.registDepart).performClick();
		popupView(screen, "departmentPopup", R.id.commit_company).performClick();
		screen.findViewById(R.id.registSubmit).performClick();
		// The dismiss listener records whether the dialog closed while the screen was not yet
		// finishing.
		boolean[] closedEarly = new boolean[1]; // the progress dialog stays through upload and registration
		((Dialog) field(screen, "dialog")).setOnDismissListener(d -> closedEarly[0] = !screen.isFinishing());
		waitUntil(screen::isFinishing);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(closedEarly[0]);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(first.isFinishing()); // "regist_close"

		JSONObject profile = account("abc123").getJSONObject("data");
		assertEquals("小美", profile.getString("passenger_name"));
		assertEquals("王美", profile.getString("real_name"));
		assertEquals(2, profile.getIntValue("sex"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), profile.getString("birthday")); // the picker starts at today
		assertEquals("c1", profile.getString("company_id"));
		assertEquals("d11", profile.getString("department_id"));
		String avatar = profile.getString("passenger_avatar");
		// The avatar must be served from the local server's files path, and downloading it returns
		// the seven bytes written for the crop.
		assertTrue(avatar, avatar.startsWith("http://127.0.0.1:" + server.getPort() + "/files/"));
		assertEquals(7, new URL(avatar).openStream().readAllBytes().length);
	}
}
