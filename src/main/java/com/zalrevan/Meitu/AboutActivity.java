/*
 * Shows the app's installed version name and sends taps on the about screen to a statement page, a
 * support call confirmed in a two-button dialog, or the website in a browser. onResume and
 * onDestroy add the activity to, and remove it from, the application's activity stack.
 */
package com.zalrevan.Meitu;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrevan.Meitu.app.MeituApplication;
import com.zalrevan.Meitu.view.TwoButtonDialog;

public class AboutActivity extends BaseActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_about);

		TextView version = (TextView) super.findViewById(R.id.version);
		try {
			PackageManager pm = getPackageManager();
			// Flag 0 asks only for the basic package info. The lookup uses this app's own package
			// name, and the catch below shows a fixed version label if it fails.
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			version.setText("Uhoo乘客端\n版本 " + pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			version.setText("Uhoo乘客端\nAndroid 版本 1.0");
		}
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.statement:
			Intent intent = new Intent(this, StatementActivity.class);
			startActivity(intent);
			break;
		case R.id.support:
			final String phone ="12345678900";
			// The dialog shows the number. Only the confirm callback places the call; cancel does
			// nothing.
			new TwoButtonDialog(AboutActivity.this,"技术咨询",phone,"取消","呼叫"){

				@Override
				public void confirm() {
					// ACTION_CALL dials the number directly instead of opening the dialer.
					Intent i = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone));
					AboutActivity.this.startActivity(i);
				}

				@Override
				public void cancel() {					
				}
			
			};
			break;
		case R.id.website:
			Uri uri = Uri.parse("http://www.carservice.example");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		// The activity is pushed on every resume and popped once, in onDestroy.
		MeituApplication.getInstance().pushActivity(this);
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MeituApplication.getInstance().popActivity(this);
	}
}
