/*
 * Robolectric test that starts SlashActivity, lets the main looper run for two seconds and follows
 * one started activity if there is any. It then prints the resulting screen's class name and
 * visible texts.
 */
package com.zalrevan.Meitu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The README's start command: MeituApplication and its launcher SlashActivity under Robolectric,
 * against the backend at the "server_url" setting; prints the screen the app lands on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() {
		Activity activity = Robolectric.buildActivity(SlashActivity.class).setup().get();
		// Advances the paused main looper by two seconds, so tasks posted with delays up to that
		// long run before the next intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null) {
			// Only the first started activity is followed; its class is loaded by name from the
			// intent and built with that same intent.
			activity = Robolectric.buildActivity(loadClass(next), next).setup().get();
		}
		StringBuilder screen = new StringBuilder("Screen: " + activity.getClass().getSimpleName() + "\n");
		texts(activity.getWindow().getDecorView(), screen);
		System.out.println(screen);
	}

	@SuppressWarnings("unchecked")
	private static Class<Activity> loadClass(Intent intent) {
		try {
			return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void texts(View view, StringBuilder out) {
		// Views that are not visible are skipped along with their whole subtree. Texts are
		// collected depth-first in child order, one per line with two spaces in front.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append("  ").append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
	}
}
