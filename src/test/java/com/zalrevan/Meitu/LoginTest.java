package com.zalrevan.Meitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.zalrevan.Meitu.util.Tool;
import com.zalrevan.meitupublic.view.ErrorTipEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Log in with phone and password; empty fields toast, error codes mark the phone or password field, no answer toasts. */
public class LoginTest extends AppTestBase {
	private LoginActivity screen;

	/** The red error state ErrorTipEditText keeps (it has no getter). */
	static boolean marked(EditText field) throws Exception {
		Field error = ErrorTipEditText.class.getDeclaredField("error");
		error.setAccessible(true);
		return error.getBoolean(field);
	}

	private void submit(String phone, String password) {
		((EditText) screen.findViewById(R.id.loginAccount)).setText(phone);
		((EditText) screen.findViewById(R.id.loginPwd)).setText(password);
		screen.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void logsInStoresProfileAndOpensHome() throws Exception {
		// Started with a null intent.
		screen = start(LoginActivity.class, null);
		submit(DEMO, "123456");
		// The login reply arrives asynchronously; finishing marks success.
		waitUntil(screen::isFinishing);
		assertEquals(MainActivity.class.getName(), next(screen).getComponent().getClassName());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// The stored session_id is 32 characters long.
		assertEquals(32, Tool.getValue("session_id").length());
		assertEquals(DEMO, Tool.getValue("phone_num"));
		assertFalse(Tool.getValue("passenger_name").isEmpty());
	}

	@Test
	public void emptyFieldsToastAndErrorCodesMarkTheirField() throws Exception {
		screen = start(LoginActivity.class, null);
		EditText phone = screen.findViewById(R.id.loginAccount), password = screen.findViewById(R.id.loginPwd);
		submit("", "123456");
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		submit(DEMO, "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		submit("13811112222", "123456"); // 114 not registered
		// The mark waits for the server's reply.
		waitUntil(() -> marked(phone));
		assertFalse(marked(password));
		submit("12345", "123456"); // 101 malformed (the new text cleared the mark)
		// Checked right after submit: changing the text clears the mark before any reply arrives.
		assertFalse(marked(phone));
		waitUntil(() -> marked(phone));
		submit(DEMO, "wrong"); // 104
		waitUntil(() -> marked(password));
		assertFalse(marked(phone));
		server.stop(); // no answer: OKHTTPUtil's code -1 toasts its text and marks no field
		submit(DEMO, "123456");
		waitForToast("网络连接失败，请检查网络");
		assertFalse(marked(phone) || marked(password));
		assertFalse(screen.isFinishing());
		// No session is stored after the failure; nothing earlier in this test logged in.
		assertEquals("", Tool.getValue("session_id"));
	}
}
