/*
 * Shows a password change form with old, new and confirmation fields. It checks each field for
 * emptiness in order, then posts the three MD5 hashes and the stored session id as request 56. The
 * callbacks pass results to a static handler, and failures add 256 to the id, so a failed 56
 * arrives as 312. On success the handler opens LoginActivity, sends a re_login broadcast and
 * finishes; on failure it marks fields by error code.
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

import com.alibaba.fastjson.JSONObject;
import com.zalrevan.Meitu.app.MeituApplication;
import com.zalrevan.Meitu.util.OKHTTPUtil;
import com.zalrevan.Meitu.util.Tool;
import com.zalrevan.meitupublic.entity.TransObject;
import com.zalrevan.meitupublic.view.ErrorTipEditText;

import java.lang.ref.WeakReference;

public class ModifyPwActivity extends BaseActivity implements OKHTTPUtil.OKHTTPResponseListener {
	private ProgressDialog dialog = null;
	private ViewHanlder handler;
	private ErrorTipEditText modifypw_oldpw,modifypw_newpw,modifypw_newpw2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypwd);
		handler = new ViewHanlder(this);
		// Only the confirmation field is found here, for its GO key listener. The old and new
		// fields are found in modifypwd, so they stay null until the first submit.
		modifypw_newpw2 = (ErrorTipEditText) super.findViewById(R.id.modifypw_newpw2);
		modifypw_newpw2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				if (actionId == EditorInfo.IME_ACTION_GO) {
					modifypwd();
					flag = true;
				}
				return flag;
			}
		});
	}
	
	public void click(View view) {
		if (view.getId() == R.id.modifySubmit) {
			modifypwd();
		}
	}
	
	private void modifypwd(){
		modifypw_oldpw = (ErrorTipEditText) super.findViewById(R.id.modifypw_oldpw);
		if (modifypw_oldpw.length() == 0) {
			// The old password is checked before the new fields are even looked up, so an empty
			// old field stops the check there.
			Tool.toast(R.string.input_oldpw);
		} else {
			modifypw_newpw = (ErrorTipEditText) super.findViewById(R.id.modifypw_newpw);
			if (modifypw_newpw.length() == 0) {
				Tool.toast(R.string.input_newpw);
			}else if (modifypw_newpw2.length() == 0) {
				Tool.toast(R.string.input_newpw2);
			} else {
				// The dialog is kept in a field so the handler can dismiss it when the response
				// arrives.
				dialog = Tool.showProgressDialog(this, "\u6b63\u5728\u4fee\u6539\u5bc6\u7801\uff0c\u8bf7\u7a0d\u540e...");
				JSONObject json = new JSONObject();
				// The session id is read from Tool's key-value store under the key session_id.
				json.put("session_id", Tool.getValue("session_id"));
				json.put("old_passwd", Tool.MD5(modifypw_oldpw.getText().toString().trim()));
				json.put("new_passwd", Tool.MD5(modifypw_newpw.getText().toString().trim()));
				json.put("re_passwd", Tool.MD5(modifypw_newpw2.getText().toString().trim()));
				// 56 comes back as requestId; the handler matches 56 for success and 312 for
				// failure.
				OKHTTPUtil.POST(56,
						"/meitu/v1/passenger/user/modified_passwd?rd=",
						json.toJSONString(),
						this);
			}
		}
	}

	protected void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	@Override
	public void onSuccess(int requestId, TransObject object) {
		sendMsg(requestId,0,object.getData());
	}
	private void sendMsg(int requestId,int code,Object obj){
		Message msg = new Message();
		msg.what = requestId;
		msg.obj = obj;
		msg.arg1 = code;
		handler.sendMessage(msg);
	}
	@Override
	public void onFail(int requestId, int errorCode, String result) {
		// 56 + 256 = 312, the failure case in the handler.
		sendMsg(requestId+256,errorCode,result);
	}
	
	/**
	 * Static, with a weak reference to the activity, so pending messages do not hold it in memory.
	 */
	private static class ViewHanlder extends Handler{
		private WeakReference<ModifyPwActivity> activity;

		public ViewHanlder(ModifyPwActivity act) {
			activity = new WeakReference<ModifyPwActivity>(act);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ModifyPwActivity act = activity.get();
			if(act!=null && !act.isFinishing()){
				// The dialog is dismissed before the switch, so it closes for every message id
				// while the activity is alive.
				act.dismiss();
				switch (msg.what) {
				case 56:
					Tool.toast((String)msg.obj);
					act.startActivity(new Intent(act,LoginActivity.class));
					// Sends an implicit broadcast with the action re_login after starting the
					// login screen.
					act.sendBroadcast(new Intent("re_login"));
					act.finish();
					break;
				case 312:
					Tool.toast("修改密码失败：\n\n"+msg.obj);
					// Code 109 marks the old password field, 111 marks both new fields, and other
					// codes only show the toast.
					switch (msg.arg1) {
					case 109:
						act.modifypw_oldpw.setError(true);
						break;
					case 111:
						act.modifypw_newpw.setError(true);
						act.modifypw_newpw2.setError(true);
						break;
					}
					break;
				}
				
			}
		}
	}
	
	@Override
	protected void onResume() {
		// Registers this activity with the application on every resume, before the superclass
		// call.
		MeituApplication.getInstance().pushActivity(this);
		super.onResume();
	}
	
}
