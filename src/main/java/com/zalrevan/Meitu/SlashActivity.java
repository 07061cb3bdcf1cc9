/*
 * Splash screen that waits one second and then checks for a JPush registration id. While the id is
 * an empty string it re-sends the message at once and checks again. Once an id exists, it opens
 * LoginActivity when no "session_id" is stored, otherwise MainActivity, and finishes.
 */
package com.zalrevan.Meitu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.zalrevan.Meitu.app.MeituApplication;
import com.zalrevan.Meitu.util.Tool;

public class SlashActivity extends BaseActivity {

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// With no id yet, message 1 is sent again without delay, so the check repeats until
			// one appears.
			if(JPushInterface.getRegistrationID(SlashActivity.this).equals("")){
				//未获取到jpushid
				handler.sendEmptyMessage(1);
			}else{
				if (Tool.getValue("session_id").equals("")) {
					startActivity(new Intent(SlashActivity.this,LoginActivity.class));
				}else {
					startActivity(new Intent(SlashActivity.this,MainActivity.class));
				}
				finish();
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_slash);
		handler.sendEmptyMessageDelayed(1,1000);
	}

	@Override
	protected void onResume() {
		MeituApplication.getInstance().pushActivity(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Removes pending messages so the check loop stops once the screen is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
}
