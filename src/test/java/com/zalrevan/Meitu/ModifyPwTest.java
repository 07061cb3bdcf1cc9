/*
 * Opens ModifyPwActivity the way a user does, from MyInfoActivity's modify-password item, keeping
 * both screens so the test can see the success path finish them both. Fields are filled and
 * submitted through submit(), and error replies are checked with LoginTest.marked, which reads
 * each ErrorTipEditText's private error flag. Each test calls open() first, since submit() uses
 * the fields it looks up.
 */
package com.zalrevan.Meitu;

import static com.zalrevan.Meitu.LoginTest.marked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.zalrevan.Meitu.util.Tool;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Change password from my info; success reopens login and "re_login" closes my info; errors mark fields. */
public class ModifyPwTest extends AppTestBase {
	private MyInfoActivity info;
	private ModifyPwActivity screen;
	private EditText oldPw, newPw, newPw2;

	private void open() throws Exception {
		login(DEMO);
		info = start(MyInfoActivity.class, null);
		info.findViewById(R.id.infoModifyPwd).performClick();
		// The intent my info started is reused, so the password screen opens exactly as
		// MyInfoActivity launched it.
		screen = start(ModifyPwActivity.class, next(info));
		oldPw = screen.findViewById(R.id.modifypw_oldpw);
		newPw = screen.findViewById(R.id.modifypw_newpw);
		newPw2 = screen.findViewById(R.id.modifypw_newpw2);
	}

	private void submit(String old, String password, String repeat) {
		oldPw.setText(old);
		newPw.setText(password);
		newPw2.setText(repeat);
		screen.findViewById(R.id.modifySubmit).performClick();
	}

	@Test
	public void changesPasswordAndReturnsToLogin() throws Exception {
		open();
		submit("123456", "654321", "654321");
		waitUntil(screen::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), next(screen).getComponent().getClassName());
		// Idling delivers the re_login notice, after which my info is finishing too.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(info.isFinishing());
		// The server now accepts the new password, answering code 0.
		assertEquals(0, api("passenger/user/login", "{\"phone_num\":\"" + DEMO + "\",\"passwd\":\"" + Tool.MD5("654321") + "\"}")
				.getIntValue("code"));
	}

	@Test
	public void emptyFieldsToastAndErrorCodesMarkFields() throws Exception {
		open();
		// Each row is old, new, repeat and the toast expected for the first empty field; these are
		// refused before any request.
		String[][] cases = { { "", "a", "a", "请输入原密码" }, { "a", "", "a", "请输入新密码" }, { "a", "a", "", "请再次输入新密码" } };
		for (String[] c : cases) {
			submit(c[0], c[1], c[2]);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		submit("wrong", "654321", "654321"); // 109
		waitUntil(() -> marked(oldPw));
		// Code 109 marks only the old-password field and toasts the failure text.
		assertEquals("修改密码失败：\n\n原密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(marked(newPw) || marked(newPw2));
		submit("123456", "654321", "654322"); // 111
		// Code 111 marks both new-password fields, while the old field's mark is gone after its
		// text was set again.
		waitUntil(() -> marked(newPw) && marked(newPw2));
		assertFalse(marked(oldPw));
		// No error reply closes either screen.
		assertFalse(screen.isFinishing() || info.isFinishing());
	}
}
