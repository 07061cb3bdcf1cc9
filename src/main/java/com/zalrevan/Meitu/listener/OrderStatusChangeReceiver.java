/*
 * Passes the "position" and "order_status" extras of each received broadcast to a single static
 * listener; when no listener is set, the broadcast is ignored.
 */
package com.zalrevan.Meitu.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class OrderStatusChangeReceiver extends BroadcastReceiver {

	/**
	 * Because the field is static, calling setListener on any instance replaces the listener for
	 * every instance.
	 */
	public static onOrderStatusChangelistener listener = null;

	public void setListener(onOrderStatusChangelistener l) {
		listener = l;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener != null) {
			Bundle bundle = intent.getExtras();
			listener.statusChange(bundle.getInt("position"),bundle.getInt("order_status"));
		}
	}

	public interface onOrderStatusChangelistener {
		public void statusChange(int position, int order_status);
	}
}
