package com.zalrevan.Meitu.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ypy.eventbus.EventBus;

/**
 * Receives JPush's custom-message broadcast (declared in the manifest) and posts its extras
 * Bundle on the default EventBus for the onEventMainThread(Bundle) handlers.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// All extras go out as one Bundle event. Each subscriber filters by content type, as
		// MainActivity does.
		EventBus.getDefault().post(intent.getExtras());
	}
}
