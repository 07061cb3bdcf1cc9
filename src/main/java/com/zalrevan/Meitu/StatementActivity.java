/*
 * Shows the statement layout and pushes itself onto the application's activity stack on each
 * resume.
 */
package com.zalrevan.Meitu;

import android.os.Bundle;

import com.zalrevan.Meitu.app.MeituApplication;

public class StatementActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_statement);
	}

	@Override
	protected void onResume() {
		MeituApplication.getInstance().pushActivity(this);
		super.onResume();
	}
}
