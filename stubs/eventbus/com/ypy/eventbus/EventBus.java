// Stand-in for the ypy EventBus library: register/unregister/post with delivery to onEventMainThread on the main thread.
package com.ypy.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Delivers each posted object to every registered subscriber's public onEventMainThread(type)
 * whose parameter type accepts it, always on the main thread.
 */
public class EventBus {

	private static final String TAG = "EventBus";
	private static EventBus defaultInstance;

	private final List<Object> subscribers = new ArrayList<Object>();

	public static synchronized EventBus getDefault() {
		if (defaultInstance == null) {
			defaultInstance = new EventBus();
		}
		return defaultInstance;
	}

	/**
	 * A second register adds the subscriber again, so events arrive twice; the library throws
	 * instead.
	 */
	public synchronized void register(Object subscriber) {
		subscribers.add(subscriber);
	}

	public synchronized void unregister(Object subscriber) {
		subscribers.remove(subscriber);
	}

	public void post(final Object event) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			deliver(event);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					deliver(event);
				}
			});
		}
	}

	private void deliver(Object event) {
		List<Object> copy;
		synchronized (this) {
			copy = new ArrayList<Object>(subscribers);
		}
		for (Object subscriber : copy) {
			for (Method m : subscriber.getClass().getMethods()) {
				if (!m.getName().equals("onEventMainThread") || m.getParameterTypes().length != 1
						|| !m.getParameterTypes()[0].isInstance(event)) {
					continue;
				}
				try {
					m.setAccessible(true);
					m.invoke(subscriber, event);
				} catch (InvocationTargetException e) {
					// Like the library, a subscriber's exception is logged and delivery goes on.
					Log.e(TAG, "Could not dispatch event: " + event.getClass() + " to " + subscriber.getClass(), e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
