/*
 * Runs the shared phone/code/password screen in both of its modes, chosen by which login-screen
 * link opened it. In reset mode it tests success and the button's two roles; in register mode it
 * tests the validation toasts and server errors. open stores the screen in a field, and fill
 * writes all four inputs at once.
 */
package com.zalrevan.Meitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.zalrevan.Meitu.util.Tool;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Reset password, and the error paths of register step 1 on the same screen. */
public class ResetPwdTest extends AppTestBase {
	private ResetPwdActivity screen;

	/**
	 * link is the view id tapped on the login screen. The screen is started with the intent that
	 * tap produced.
	 */
	private ResetPwdActivity open(int link) {
		LoginActivity login = start(LoginActivity.class, null);
		login.findViewById(link).performClick();
		return screen = start(ResetPwdActivity.class, next(login));
	}

	private void fill(String phone, String code, String password, String repeat) {
		((EditText) screen.findViewById(R.id.reset_phone)).setText(phone);
		((EditText) screen.findViewById(R.id.et_confrim)).setText(code);
		((EditText) screen.findViewById(R.id.et_newPassword)).setText(password);
		((EditText) screen.findViewById(R.id.et_repeatPassword)).setText(repeat);
	}

	@Test
	public void resetsPasswordWithValidateCode() throws Exception {
		open(R.id.tv_forgetpassword);
		((EditText) screen.findViewById(R.id.reset_phone)).setText(DEMO);
		screen.findViewById(R.id.tv_sendConfirmNumber).performClick();
		waitForToast("获取验证码成功，请接收");
		TextView submit = screen.findViewById(R.id.btn_resetLogin);
		assertEquals("提交", submit.getText().toString());
		fill(DEMO, server.lastCode(DEMO), "newpw1", "newpw1");
		submit.performClick();
		waitUntil(screen::isFinishing);
		assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
		// A successful reset also stores the phone number, which is read back here.
		assertEquals(DEMO, Tool.getValue("phone_num"));
		assertEquals(0, api("passenger/user/login", "{\"phone_num\":\"" + DEMO + "\",\"passwd\":\"" + Tool.MD5("newpw1") + "\"}")
				.getIntValue("code"));
	}

	@Test
	public void resetErrorsToastAndLoginButtonCloses() throws Exception {
		open(R.id.tv_forgetpassword);
		EditText phone = screen.findViewById(R.id.reset_phone);
		phone.setText("1380000");
		// The phone number is too short, so the toast appears before anything else happens.
		screen.findViewById(R.id.btn_resetLogin).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		phone.setText(DEMO);
		screen.findViewById(R.id.btn_resetLogin).performClick(); // still "登录": back to login
		assertTrue(screen.isFinishing());
		// Once a code is entered, the same button submits. A code the server never sent makes the
		// reset fail with the server's message.
		fill(DEMO, "000001", "a", "a"); // typing a code makes it "提交"
		screen.findViewById(R.id.btn_resetLogin).performClick();
		waitForToast("重置密码失败\n验证码错误或已过期");
	}

	@Test
	public void registerStepOneErrors() throws Exception {
		open(R.id.tv_register);
		TextView getCode = screen.findViewById(R.id.tv_sendConfirmNumber);
		fill(DEMO, "", "", "");
		// The number is already registered, so the request fails and the countdown is undone: the
		// button is enabled again with its idle label.
		getCode.performClick(); // 113: the countdown stops
		waitForToast("获取验证码失败\n该手机号已注册");
		assertTrue(getCode.isEnabled());
		assertEquals("获取验证码", getCode.getText().toString());

		// Each row gives the password, the repeated password and the expected toast. These are
		// checked without waiting, so the validation happens before any request.
		String[][] cases = { { "", "x", "请输入密码" }, { "abc123", "", "请确认密码" }, { "abc123", "abc124", "两次输入的密码不一致，请重新输入" } };
		for (String[] c : cases) {
			fill("13900000009", "123456", c[0], c[1]);
			screen.findViewById(R.id.text_right).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		fill("13900000009", "123456", "abc123", "abc123");
		screen.findViewById(R.id.text_right).performClick(); // 102: no code was sent
		waitForToast("验证码错误或已过期");
		// After a server error, no step-2 screen is launched and step 1 stays open.
		assertNull(next(screen));
		assertFalse(screen.isFinishing());
		fill(DEMO, "123456", "abc123", "abc123");
		screen.findViewById(R.id.text_right).performClick(); // 113 marks the phone field
		waitForToast("该手机号已注册");
		assertTrue(LoginTest.marked(screen.findViewById(R.id.reset_phone)));
	}
}
