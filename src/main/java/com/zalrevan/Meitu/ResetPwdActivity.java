/*
 * Runs either the sign-up first step (when the "isRegist" extra is true) or a password reset, both
 * built on a verification code fetched from the server. click() checks that the phone number has
 * 11 characters, then either asks for a code through getValidateCode() or submits through
 * resetPwd(). Each of these posts a request whose id is 48, 53 or 52, and the same id comes back
 * as the message code. OKHTTP callbacks pass every result to the handler, which updates the views,
 * drives the 60-second resend countdown and dismisses the progress dialog. An ACTION_REGIST_CLOSE
 * broadcast finishes the screen.
 */
package com.zalrevan.Meitu;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalrevan.Meitu.app.MeituApplication;
import com.zalrevan.Meitu.util.OKHTTPUtil;
import com.zalrevan.Meitu.util.Tool;
import com.zalrevan.meitupublic.entity.TransObject;
import com.zalrevan.meitupublic.view.ErrorTipEditText;
import com.zalrevan.meitupublic.view.TitleView;

/**
 * @description 重置密码及注册
 */
public class ResetPwdActivity extends BaseActivity implements OKHTTPUtil.OKHTTPResponseListener {

	/**
	 * Broadcast action heard by the receiver that onResume registers; sending it finishes this
	 * screen.
	 */
	public static final String ACTION_REGIST_CLOSE = "regist_close";
	
	private ErrorTipEditText reset_phone;//手机号码
	private TextView getCode;//获取验证码
	private ErrorTipEditText et_confrim;//验证码输入框
	
	private ErrorTipEditText reset_pw;//密码
	private ErrorTipEditText reset_pw2;//确认密码；
	private Button submit;
	private TitleView titleView;
	private boolean isRegist = false;

	private ProgressDialog dialog = null;
	/**
	 * Seconds left before another code may be requested; getValidateCode sets it back to 60 and
	 * run lowers it by one per tick.
	 */
	private int time = 60;
	/**
	 * Each tick lowers time by one and, while it is above zero, shows the count and schedules
	 * itself 1000 ms later. Starting from 60, the first tick runs at once and shows 59. The tick
	 * that reaches 0 comes 59 seconds later and sends message 2 instead.
	 */
	private Runnable run = new Runnable() {

		@Override
		public void run() {
			time--;
			if (time == 0) {
				handler.sendEmptyMessage(2);
			} else {
				// 还没到零，接着倒计时
				handler.sendEmptyMessage(1);
				handler.postDelayed(run, 1000);
			}
		}
	};

	/**
	 * Handles both the countdown ticks and the network results forwarded by sendMsg and onFail.
	 * Failure codes are the request id plus 256: 52 gives 308, 53 gives 309 and 48 gives 304.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what > 2)// 1、2为倒计时，不关提示
				dismiss();
			switch (msg.what) {
			case 1:
				getCode.setText(time + "秒后可重发");
				break;
			case 2:
				getCode.setEnabled(true);
				getCode.setText("获取验证码");
				handler.removeCallbacks(run);
				break;
			// arg1 carries the server error code: 101 and 113 mark the phone field, and 111 marks
			// both password fields. Any other code only shows the toast.
			case 309:// 注册第一步失败
				Tool.toast((String) msg.obj);
				switch (msg.arg1) {
				case 101:
					reset_phone.setError(true);
					break;
				case 111:
					reset_pw.setError(true);
					reset_pw2.setError(true);
					break;
				case 113:
					reset_phone.setError(true);
					break;
				}
				break;
			case 304:// 获取验证码失败
				Tool.toast("获取验证码失败\n" + msg.obj);
				// Ends the countdown early so the user can ask for a new code right away.
				handler.sendEmptyMessage(2);
				break;
			case 308:// 重置密码失败
				Tool.toast("重置密码失败\n" + msg.obj);
				break;
			case 48:// 获取验证码成功
				Tool.toast("获取验证码成功，请接收");
				submit.setText(R.string.submit);
				break;
			// The screen is not finished here, so it stays under RegistActivity until it is closed
			// by the back button or the ACTION_REGIST_CLOSE broadcast.
			case 53:
				// 注册第一步成功
				Intent intent = new Intent(ResetPwdActivity.this,
						RegistActivity.class);
				intent.putExtra("phone_num",
						reset_phone.getText().toString().trim());
				ResetPwdActivity.this.startActivity(intent);
				break;
			case 52:// 重置密码
				Tool.toast("重置密码成功");
				finish();
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback as
			// well.
			return false;
		}

	});

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_resetpw);
		// Must be read before initRegist(), which picks the title-bar layout or the plain layout
		// from it.
		isRegist = getIntent().getBooleanExtra("isRegist", false);
		initRegist();
		initView();
	}

	/**
	 * Register mode hides the submit button and moves its action to the title bar's right text.
	 * Reset mode fills the phone field with the stored "phone_num" and places the cursor at its
	 * end.
	 */
	private void initRegist() {
		submit = (Button) super.findViewById(R.id.btn_resetLogin);
		reset_phone = (ErrorTipEditText) super.findViewById(R.id.reset_phone);
		if (isRegist) {
			titleView = (TitleView) super.findViewById(R.id.resetpw_title);
			submit.setVisibility(View.GONE);
			titleView.setTitle("注册");
			titleView.setTextRight("下一步");
			titleView.setTitleClickListener(new TitleView.TitleClickListener() {

				@Override
				public void onClick(String action) {
					switch (action) {
					case "image_left":
						finish();
						break;

					case "text_right":// 重置密码
						resetPwd();
						break;
					}
				}
			});
		} else {
			// This value is what resetPwd stores through Tool.commit, so the last number used for
			// a reset appears here next time.
			reset_phone.setText(Tool.getValue("phone_num"));
			reset_phone.setSelection(reset_phone.length());
		}
	}

	private void initView() {
		et_confrim = (ErrorTipEditText) super.findViewById(R.id.et_confrim);
		// The IME "Go" action calls resetPwd() directly, without the 11-character phone check that
		// click() performs.
		et_confrim.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				if (actionId == EditorInfo.IME_ACTION_GO) {// 重置密码
					resetPwd();
					flag = true;
				}
				return flag;
			}
		});
		et_confrim.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit of the code field puts the submit label back to R.string.submit, so
				// click() then goes to resetPwd() rather than finish().
				submit.setText(R.string.submit);
			}
		});
		getCode = (TextView) super.findViewById(R.id.tv_sendConfirmNumber);
	}

	/**
	 * Serves both the submit button and the get-code text. The phone must be non-empty and exactly
	 * 11 characters long, and the same toast covers both failures.
	 */
	public void click(View v) {
		if (reset_phone.length() != 0) {
			if (reset_phone.length() == 11) {
				switch (v.getId()) {
				case R.id.btn_resetLogin:

					if (submit.getText().toString().trim()
							.equals(getString(R.string.login))) {
						finish();
					} else {
						resetPwd();
					}

					break;
				case R.id.tv_sendConfirmNumber:// 获取验证码
					// Only reacts while the label reads the get-code text, so taps during the
					// countdown, when it shows the seconds, do nothing.
					if (getCode.getText().toString().trim()
							.equals(getString(R.string.getconfirmnumber))) {
						getValidateCode();
					}
					break;
				}
			} else {
				Tool.toast("请输入正确的手机号");
			}
		} else {
			Tool.toast("请输入正确的手机号");
		}
	}

	/**
	 * Disables the button and restarts the countdown before the request goes out. "type" is 1 in
	 * register mode and 2 in reset mode.
	 */
	private void getValidateCode() {
		getCode.setEnabled(false);
		time = 60;
		handler.post(run);
		JSONObject json = new JSONObject();
		json.put("type", isRegist ? 1 : 2);
		json.put("phone_num", reset_phone.getText().toString().trim());// 手机号
		OKHTTPUtil.POST(48, "/meitu/v1/common/get_validate_code?rd=", json.toJSONString(), this);
	}

	/**
	 * Finds the password fields again on every call. Both must be non-empty and equal after
	 * trimming before the keyboard is hidden, the progress dialog shown and request 53 (register)
	 * or 52 (reset) posted.
	 */
	private void resetPwd() {
		reset_pw = (ErrorTipEditText) super.findViewById(R.id.et_newPassword);
		if (reset_pw.length() != 0) {
			reset_pw2 = (ErrorTipEditText) super.findViewById(R.id.et_repeatPassword);
			if (reset_pw2.length() != 0) {
				if (reset_pw.getText().toString().trim()
						.equals(reset_pw2.getText().toString().trim())) {
					Tool.hideSoftInput(this);
					if (isRegist) {
						// 注册
						dialog = Tool.showProgressDialog(this, "正在完成注册第一步...");
						JSONObject json = new JSONObject();
						json.put("sys_type", 2);// 系统类型
						json.put("phone_num", reset_phone.getText().toString().trim());// 手机号
						json.put("validate_code", et_confrim.getText().toString().trim());// 验证码
						json.put("passwd", Tool.MD5(reset_pw.getText().toString().trim()));// 密码16进制MD5
						json.put("re_passwd", Tool.MD5(reset_pw2.getText().toString().trim()));// 密码16进制MD5
						OKHTTPUtil.POST(53, "/meitu/v1/passenger/user/register_one?rd=", json.toJSONString(), this);
					} else {
						dialog = Tool.showProgressDialog(this, "正在重置密码...");
						// Saves the number before the reset request, so it is kept even if the
						// reset fails.
						Tool.commit("phone_num", reset_phone.getText().toString().trim());
						JSONObject json = new JSONObject();
						json.put("phone_num", reset_phone.getText().toString().trim());// 手机号
						json.put("validate_code", et_confrim.getText().toString().trim());// 验证码
						json.put("passwd", Tool.MD5(reset_pw.getText().toString().trim()));// 密码16进制MD5
						json.put("re_passwd", Tool.MD5(reset_pw2.getText().toString().trim()));// 确认密码16进制MD5
						OKHTTPUtil.POST(52, "/meitu/v1/passenger/user/reset_passwd?rd=", json.toJSONString(), this);
					}
				} else {
					Tool.toast("两次输入的密码不一致，请重新输入");
				}
			} else {
				Tool.toast("请确认密码");
			}
		} else {
			Tool.toast("请输入密码");
		}
	}

	@Override
	public void onSuccess(int requestId, TransObject object) {
		// Only the payload of the TransObject goes to the handler, with the request id as the
		// message code.
		sendMsg(requestId, object.getData());
	}
	
	private void sendMsg(int requestId, Object data) {
		Message msg = new Message();
		msg.what = requestId;
		msg.obj = data;
		handler.sendMessage(msg);
	}

	/**
	 * For example, a failed register request (53) arrives as 309, and the handler uses arg1 from
	 * it to mark the fields.
	 */
	@Override
	public void onFail(int requestId, int code, String errorStr) {
		// 失败消息号为请求号加256，错误码在arg1
		handler.sendMessage(handler.obtainMessage(requestId + 256, code, 0, errorStr));
	}
	
	/**
	 * Safe to call when no dialog was ever shown, since dialog starts out null.
	 */
	protected void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MeituApplication.getInstance().pushActivity(this);
		// Registered on every resume and unregistered only in onDestroy.
		registerReceiver(receiver, new IntentFilter(ACTION_REGIST_CLOSE));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending countdown tick so run does not fire after the screen is gone.
		handler.removeCallbacks(run);
		unregisterReceiver(receiver);
		MeituApplication.getInstance().popActivity(this);
	}
}
