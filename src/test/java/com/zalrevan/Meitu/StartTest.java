package com.zalrevan.Meitu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zalrevan.Meitu.util.Tool;

import org.junit.Test;

import java.time.Duration;

/** The splash waits for the push id, then opens login or home by the stored session. */
public class StartTest extends AppTestBase {
	private Intent splash() {
		SlashActivity slash = start(SlashActivity.class, null);
		// Two seconds of main-looper time let the splash finish waiting and start its next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return next(slash);
	}

	@Test
	public void opensLoginWithoutSessionAndHomeWithOne() throws Exception {
		assertEquals(LoginActivity.class.getName(), splash().getComponent().getClassName());
		// The login stores a session, so the second splash opens home.
		login(DEMO);
		assertEquals(MainActivity.class.getName(), splash().getComponent().getClassName());
	}
}
