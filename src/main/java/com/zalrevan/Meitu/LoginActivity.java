/*
 * Shows a login form with phone number and password fields, prefilled with the last saved phone
 * number, and posts the credentials to the login endpoint as request 51. The HTTP callbacks wrap
 * each result in a Message for a static handler, and failures add 100 to the id, so a failed 51
 * arrives as 151. The handler holds the activity weakly. On success it opens MainActivity and
 * finishes; on failure it marks the field that matches the error code, and then it closes the
 * progress dialog.
 */
package com.zalrevan.Meitu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.zalrevan.Meitu.app.MeituApplication;
import com.zalrevan.Meitu.util.OKHTTPUtil;
import com.zalrevan.Meitu.util.Tool;
import com.zalrevan.meitupublic.entity.TransObject;
import com.zalrevan.meitupublic.view.ErrorTipEditText;

import java.lang.ref.WeakReference;

public class LoginActivity extends BaseActivity implements OKHTTPUtil.OKHTTPResponseListener {
	private ErrorTipEditText loginAccount, loginPwd;
	private ProgressDialog dialog = null;
	private LoginHandler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		handler = new LoginHandler(this);
		loginAccount = (ErrorTipEditText) super.findViewById(R.id.loginAccount);
		loginAccount.setText(Tool.getValue("phone_num"));
		// Moves the cursor to the end of the prefilled number instead of its start.
		loginAccount.setSelection(loginAccount.length());
		loginPwd = (ErrorTipEditText)  super.findViewById(R.id.loginPwd);
		loginPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returns true only for the GO action, so the keyboard's GO key submits and other
				// actions keep their default handling.
				boolean flag = false;
				if (actionId == EditorInfo.IME_ACTION_GO) {
					login();
					flag = true;
				}
				return flag;
			}
		});
	}
	/**
	 * Both links open ResetPwdActivity and differ only in the isRegist extra: true for register,
	 * false for forgot password.
	 */
	public void click(View view) {
		switch (view.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.tv_forgetpassword:
			startRegistActivity(false);
			break;
		case R.id.tv_register:
			startRegistActivity(true);
			break;
		}
	}

	private void startRegistActivity(boolean flag){
		Intent intent = new Intent(this, ResetPwdActivity.class);
		intent.putExtra("isRegist", flag);
		startActivity(intent);
	}
	
	private void login(){
		// The account is checked first, so when both fields are empty only the account toast
		// appears.
		if (loginAccount.length() == 0) {
			Tool.toast("\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
		} else if (loginPwd.length() == 0) {
			Tool.toast("\u8bf7\u8f93\u5165\u5bc6\u7801");
		} else { 
			Tool.hideSoftInput(this);
			dialog = Tool.showProgressDialog(this, "\u6b63\u5728\u767b\u5f55...");
			// Saves the number before sending the request, so it is prefilled next time even if
			// the login fails.
			Tool.commit("phone_num", loginAccount.getText().toString().trim());
			JSONObject json = new JSONObject();
			json.put("sys_type", 2);
			json.put("phone_num", loginAccount.getText().toString().trim());
			// The password is sent as an MD5 hash of the trimmed input.
			json.put("passwd", Tool.MD5(loginPwd.getText().toString().trim()));
			json.put("push_token", JPushInterface.getRegistrationID(this));
			// The 51 passed here comes back as requestId in the callbacks, and the handler matches
			// on it.
			OKHTTPUtil.POST(51, "/meitu/v1/passenger/user/login?rd=", json.toJSONString(),this);
		}
	}
	
	
	@Override
	public void onSuccess(int requestId, TransObject object) {
		sendMsg(requestId,0,object.getData());
	}
	private void sendMsg(int requestId,int errorCode,Object obj){
		Message msg = new Message();
		msg.what = requestId;
		msg.obj = obj;
		msg.arg1 = errorCode;
		handler.sendMessage(msg);
	}
	@Override
	public void onFail(int requestId, int errorCode, String result) {
		// The offset keeps success and failure of the same request apart in msg.what: 51 becomes
		// 151.
		sendMsg(requestId+100,errorCode,result);
	}
	
	/**
	 * Static, with a weak reference, so queued messages do not keep a closed activity alive.
	 */
	private static class LoginHandler extends Handler{
		private WeakReference<LoginActivity> loginAct;
		public LoginHandler(LoginActivity act) {
			loginAct = new WeakReference<LoginActivity>(act);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoginActivity act = loginAct.get();
			// Messages that arrive after the activity is gone or finishing are dropped, including
			// the dialog dismiss below.
			if(act!=null && !act.isFinishing()){
				switch (msg.what) {
				case 51:
					Tool.toast((String)msg.obj);
					act.startActivity(new Intent(act, MainActivity.class));
					act.finish();
					break;
				case 151:
					Tool.toast((String)msg.obj);
					// Codes 114, 101 and 113 mark the account field, 104 marks the password field,
					// and any other code only shows the toast.
					switch (msg.arg1) {
					case 114:
						act.loginAccount.setError(true);
						break;
					case 104:
						act.loginPwd.setError(true);
						break;
					case 101:
					case 113:
						act.loginAccount.setError(true);
						break;
					}
					break;
				}
				// Runs for every message id after the switch, including after finish() on success.
				act.dismiss();
			}
		}
	}
	
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	@Override
	protected void onResume() {
		MeituApplication.getInstance().pushActivity(this);
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MeituApplication.getInstance().popActivity(this);
	}
}
