/*
 * Drives MyInfoActivity under Robolectric as the logged-in demo account. It checks what the screen
 * shows, then what the backend and the local store hold after an edit. Helpers read a row's
 * right-hand text, click views, reach the screen's private popup fields by reflection and step its
 * number pickers one tap at a time, so each test acts as a user would. The title's right text
 * first switches to edit mode and a second tap saves. The saved values are read back from a fresh
 * login reply through held().
 */
package com.zalrevan.Meitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalrevan.Meitu.util.Tool;
import com.zalrevan.meitupublic.view.InfoItemLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Calendar;

/** MyInfoActivity: stored profile, edit mode, GenusPopup, BirthPopup, CompanyPopup, save, avatar upload. */
public class MyInfoTest extends AppTestBase {
	/**
	 * Set by open(), so every test calls open() before any helper that reads the screen.
	 */
	private MyInfoActivity screen;

	private void open() throws Exception {
		login(DEMO);
		// Login comes first, so the screen finds a stored profile when it starts.
		screen = start(MyInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyInfoActivity.class));
	}

	private String text(int id) {
		// Each profile row is an InfoItemLayout, and the assertions compare its right-hand text,
		// such as the nickname at the top of the first test.
		return ((InfoItemLayout) screen.findViewById(id)).getRightText();
	}

	private void tap(int id) {
		screen.findViewById(id).performClick();
	}

	/** The title bar's right text (edit / save) or its back image. */
	private void title(int id) {
		// The id is looked up only inside the infoTitle view, so text_right and image_left mean
		// the title bar's own controls.
		screen.findViewById(R.id.infoTitle).findViewById(id).performClick();
	}

	private Object field(String name) throws Exception {
		// getDeclaredField sees only fields declared on MyInfoActivity itself, and a renamed field
		// makes this throw NoSuchFieldException.
		Field f = MyInfoActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(screen);
	}

	/** Content of the popup the screen keeps in the named field, once it exists. */
	private View popup(String name) throws Exception {
		// The field reads null until the screen has built that popup, so taking its content view
		// at once could throw a NullPointerException.
		waitUntil(() -> field(name) != null);
		return ((PopupWindow) field(name)).getContentView();
	}

	/** Steps a NumberPicker (np__increment / np__decrement) as a user taps it. */
	private static void step(View picker, int button, int times) {
		// Each pass is one click on the given button, so times counts taps, not values; zero or a
		// negative count clicks nothing.
		for (int i = 0; i < times; i++)
			picker.findViewById(button).performClick();
	}

	/** Moves a CompanyPopup to item index and confirms. */
	private void pick(String name, int index) throws Exception {
		View view = popup(name);
		// Ten decrements first, so index counts from the picker's lowest position rather than from
		// the item it opened on. For example, index 1 is ten taps down and then one up, provided
		// the list has no more than ten items before where it opened.
		step(view, R.id.np__decrement, 10);
		step(view, R.id.np__increment, index);
		// commit_company is also the confirm button of the department popup, since pick() drives
		// both.
		view.findViewById(R.id.commit_company).performClick();
	}

	/**
	 * Sets the editRight field inside the nickname row, the field a user types into once edit mode
	 * is on.
	 */
	private void typeNick(String nick) {
		((EditText) screen.findViewById(R.id.infoNick).findViewById(R.id.editRight)).setText(nick);
	}

	private JSONObject held() throws Exception {
		// Logs in again with the password's MD5 and returns the reply's data object, which is the
		// profile the backend now holds. Each call is a separate request.
		return api("passenger/user/login", "{\"phone_num\":\"" + DEMO + "\",\"passwd\":\"" + Tool.MD5("123456") + "\"}")
				.getJSONObject("data");
	}

	@Test
	public void showsEditsRestoresAndSavesProfile() throws Exception {
		open();
		assertEquals("小美", text(R.id.infoNick));
		assertEquals("张美美", text(R.id.infoName));
		assertEquals("女", text(R.id.infoGenus));
		assertEquals("1992-05-01", text(R.id.infoBirth));
		assertEquals(DEMO, text(R.id.infoPhotoNumber));
		assertEquals("美途科技有限公司", text(R.id.infoCompany));
		assertEquals("研发部", text(R.id.infoDepartment));

		// Edit mode; nickname, sex, company and department are all changed below before backing
		// out.
		title(R.id.text_right);
		typeNick("阿美");
		tap(R.id.infoGenus);
		popup("popup").findViewById(R.id.male).performClick();
		tap(R.id.infoCompany);
		pick("companyPopup", 1); // another company and one of its departments
		// Waits until the screen's departmentFlag reads 1 before opening the department popup, so
		// the pick below uses the newly chosen company's list.
		waitUntil(() -> (int) field("departmentFlag") == 1);
		tap(R.id.infoDepartment);
		pick("departmentPopup", 1);
		title(R.id.image_left); // back in edit mode restores and stays
		assertEquals("小美", text(R.id.infoNick));
		assertEquals("女", text(R.id.infoGenus));
		assertEquals("美途科技有限公司", text(R.id.infoCompany));
		assertEquals("研发部", text(R.id.infoDepartment));
		assertFalse(screen.isFinishing());

		// This round keeps the original company, so the department popup must again list that
		// company's departments.
		title(R.id.text_right);
		typeNick("阿美");
		tap(R.id.infoGenus);
		popup("popup").findViewById(R.id.male).performClick();
		assertEquals("男", text(R.id.infoGenus));
		tap(R.id.infoDepartment); // the department popup lists one's own company's again
		pick("departmentPopup", 0);
		assertEquals("研发部", text(R.id.infoDepartment));
		title(R.id.text_right);
		waitForToast("个人信息已保存");
		// c1 is the unchanged company and d11 is index 0 of its list, the 研发部 shown above; held()
		// is called twice here, so two login requests are made.
		assertEquals("c1/d11", held().getString("company_id") + "/" + held().getString("department_id"));
		assertEquals("阿美", Tool.getValue("passenger_name"));
		// The local store keeps sex as the string "1" for 男, while the backend reply checked below
		// holds the integer 1.
		assertEquals("1", Tool.getValue("passenger_sex"));
		assertEquals("阿美", held().getString("passenger_name"));
		assertEquals(1, held().getIntValue("sex"));
	}

	/** Saves the edits and returns what the stand-in now holds as company_id/department_id. */
	private String saved() throws Exception {
		// In edit mode the right title text saves.
		title(R.id.text_right);
		waitForToast("个人信息已保存");
		// Clears the toasts Robolectric recorded, so the next saved() waits for a new save toast
		// instead of matching this one.
		ShadowToast.reset();
		// With no department the result ends in a slash, e.g. "c2/" right after a company change.
		return held().getString("company_id") + "/" + held().getString("department_id");
	}

	@Test
	public void departmentPickStoresTheIdOfTheListShown() throws Exception {
		open();
		title(R.id.text_right);
		// The department popup needs myDepartment loaded, so the test waits for it before tapping
		// the row.
		waitUntil(() -> field("myDepartment") != null);
		tap(R.id.infoDepartment);
		pick("departmentPopup", 2); // own company: the popup is built from request 96
		assertEquals("行政部", text(R.id.infoDepartment));
		assertEquals("c1/d13", saved());

		title(R.id.text_right);
		tap(R.id.infoCompany);
		pick("companyPopup", 1); // another company: its departments load (request 88), the old one goes
		assertEquals("北京星河贸易有限公司", text(R.id.infoCompany));
		// Changing the company empties the department row, and the save that follows stores no
		// department id.
		assertEquals("", text(R.id.infoDepartment));
		assertEquals("c2/", saved());
		title(R.id.text_right);
		// A non-null departMentList means the other company's departments have arrived; index 1 of
		// that list is d22.
		waitUntil(() -> field("departMentList") != null);
		tap(R.id.infoDepartment);
		pick("departmentPopup", 1);
		assertEquals("财务部", text(R.id.infoDepartment));
		assertEquals("c2/d22", saved());
		// The local store mirrors the save: both names and the company id.
		assertEquals("北京星河贸易有限公司", Tool.getValue("company"));
		assertEquals("财务部", Tool.getValue("department"));
		assertEquals("c2", Tool.getValue("company_id"));
		title(R.id.text_right); // edit, back, edit: the popup lists the saved company's departments
		title(R.id.image_left);
		title(R.id.text_right);
		// After the edit, back, edit sequence, wait for the department load to finish before
		// picking from its list.
		waitUntil(() -> (int) field("departmentFlag") == 1);
		tap(R.id.infoDepartment);
		pick("departmentPopup", 0);
		assertEquals("c2/d21", saved());

		title(R.id.text_right); // another company, then one's own again: the popup lists one's own departments
		tap(R.id.infoCompany);
		pick("companyPopup", 1);
		// Let the other company's department load finish before switching back, so the assertions
		// below see the state after that reply.
		waitUntil(() -> (int) field("departmentFlag") == 1);
		tap(R.id.infoCompany);
		pick("companyPopup", 0);
		tap(R.id.infoDepartment);
		pick("departmentPopup", 0);
		assertEquals("研发部", text(R.id.infoDepartment));
		assertEquals("c1/d11", saved());
	}

	/** The date the BirthPopup's three pickers show. */
	private static String date(View birth) {
		// Joins the year, month and day pickers' input texts, putting "-" before every part but
		// the first, giving e.g. 2024-02-29.
		StringBuilder out = new StringBuilder();
		for (int picker : new int[] {R.id.year, R.id.month, R.id.day})
			out.append(out.length() > 0 ? "-" : "").append(((TextView) birth.findViewById(picker).findViewById(R.id.np__numberpicker_input)).getText());
		return out.toString();
	}

	/** Opens the BirthPopup and taps its year down to the given year and its month down to February. */
	private View februaryOf(int year) throws Exception {
		tap(R.id.infoBirth);
		View birth = popup("popup");
		// The year picker is expected to open on the current year, so the tap count is this year
		// minus the target; a future target gives a negative count and no taps.
		step(birth.findViewById(R.id.year), R.id.np__decrement, Calendar.getInstance().get(Calendar.YEAR) - year);
		// Twelve decrements reach January from any month if the picker stops there, and one
		// increment then gives February.
		step(birth.findViewById(R.id.month), R.id.np__decrement, 12);
		step(birth.findViewById(R.id.month), R.id.np__increment, 1);
		// Thirty-one day taps go past any month's length, and the assertions expect the day to
		// stop at the month's last day.
		step(birth.findViewById(R.id.day), R.id.np__increment, 31);
		return birth;
	}

	@Test
	public void birthPopupLimitsDaysByMonthAndLeapYear() throws Exception {
		open();
		title(R.id.text_right);
		View birth = februaryOf(2024);
		// 2024 is a leap year, so February stops at 29.
		assertEquals("2024-02-29", date(birth));
		// getDate writes the picker's date into the birth row.
		birth.findViewById(R.id.getDate).performClick();
		assertEquals("2024-02-29", text(R.id.infoBirth));

		// 2023 is not a leap year, so the same taps stop at 28.
		birth = februaryOf(2023);
		assertEquals("2023-02-28", date(birth));
		// One month up to March, then 31 day taps reach the 31st.
		step(birth.findViewById(R.id.month), R.id.np__increment, 1);
		step(birth.findViewById(R.id.day), R.id.np__increment, 31);
		assertEquals("2023-03-31", date(birth));
		step(birth.findViewById(R.id.month), R.id.np__increment, 1); // April: the day drops to 30
		assertEquals("2023-04-30", date(birth));
		// Two months back from April to February: the day drops from 30 to 28 in 2023.
		step(birth.findViewById(R.id.month), R.id.np__decrement, 2);
		assertEquals("2023-02-28", date(birth));
		step(birth.findViewById(R.id.year), R.id.np__increment, 1); // February of a leap year, by the year
		// One more day tap reaches 29, which only a leap year allows.
		step(birth.findViewById(R.id.day), R.id.np__increment, 1);
		assertEquals("2024-02-29", date(birth));
	}

	@Test
	public void avatarFromGalleryIsUploadedAndReported() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with its SD card
		open();
		tap(R.id.infoAvatar);
		popup("popup").findViewById(R.id.gallery).performClick();
		// The gallery button must start an ACTION_PICK for a result.
		IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// Returns a content URI as the picked image; the screen is then expected to ask for a
		// crop.
		shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop is expected to write to the file named by EXTRA_OUTPUT, so the test creates
		// that file itself.
		File out = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream stream = new FileOutputStream(out)) {
			// Only a few bytes, enough for the uploaded file to exist and not be empty.
			stream.write(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
		}
		// The result intent is empty, so the upload has to read the image from the output file.
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		waitForToast("上传头像成功");
		String avatar = held().getString("passenger_avatar");
		// The path is the failure message, and it must point under /files/avatar_.
		assertTrue(avatar, avatar.contains("/files/avatar_"));
		// The local store has to hold the same avatar path as the backend.
		assertEquals(avatar, Tool.getValue("passenger_avatar"));
	}
}
