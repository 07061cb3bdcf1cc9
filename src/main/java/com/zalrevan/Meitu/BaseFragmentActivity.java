package com.zalrevan.Meitu;

import android.support.v4.app.FragmentActivity;

import com.zalrevan.Meitu.app.MeituApplication;

/**
 * Superclass of the screens built from support fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {

	/** 关闭的页面不再接收推送弹窗 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Same as BaseActivity.onDestroy, for screens built on FragmentActivity.
		MeituApplication.getInstance().popActivity(this);
	}
}
