package com.zalrevan.Meitu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalrevan.Meitu.app.MeituApplication;
import com.zalrevan.Meitu.util.OKHTTPUtil;
import com.zalrevan.Meitu.util.Tool;
import com.zalrevan.meitupublic.entity.TransObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Starts a fresh backend stand-in for each test and points the app's server setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Phone number of the demo passenger the tests log in as; login() always pairs it with
	 * password 123456 hashed by Tool.MD5.
	 */
	protected static final String DEMO = "13800000000";
	protected BackendServer server;
	/**
	 * Every activity built through start(), so stopServer can tear each one down; activities built
	 * directly with Robolectric are not in it.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		// Each test gets a new server loaded from the same data file, so orders, comments and
		// password changes from one test do not reach the next; the port is read back with
		// getPort() rather than fixed.
		server = BackendServer.start(0, "stubs/server/data.json");
		System.setProperty("server_url", "http://127.0.0.1:" + server.getPort());
		System.setProperty("upload_url", "http://127.0.0.1:" + server.getPort() + "/upload");
		// Called after both properties are set, so the client points at this test's port.
		OKHTTPUtil.init();
	}

	@After
	public void stopServer() {
		// A RuntimeException from one controller is swallowed so the remaining screens are still
		// destroyed and the server still stops.
		for (ActivityController<?> controller : controllers) {
			try {
				controller.pause().stop().destroy();
			} catch (RuntimeException ignored) {
				// already finished by the test
			}
		}
		try {
			// clear() throws NullPointerException when no screen was registered; the flag reset
			// and server.stop() below must still run.
			MeituApplication.getInstance().clear();
		} catch (NullPointerException ignored) {
			// no screen was registered
		}
		// Reset so a call-car state left by one test does not carry into the next.
		MeituApplication.setCallCar(false);
		server.stop();
	}

	/** Runs the main looper until the condition holds (network replies arrive on OkHttp's threads). */
	protected void waitUntil(Callable<Boolean> condition) throws Exception {
		// At most 250 rounds of 20 ms sleep, about 5 s plus looper time, before failing.
		for (int i = 0; i < 250; i++) {
			// Idle before each check so replies already posted to the main looper are handled
			// first.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	protected void waitForToast(final String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logs in through OKHTTPUtil, which stores the profile as the login screen does. */
	protected void login(String phone) throws Exception {
		JSONObject json = new JSONObject();
		json.put("phone_num", phone);
		json.put("passwd", Tool.MD5("123456"));
		// A one-element array, so the anonymous listener can set the flag that waitUntil reads.
		final boolean[] done = new boolean[1];
		OKHTTPUtil.POST(51, "/meitu/v1/passenger/user/login?rd=", json.toJSONString(), new OKHTTPUtil.OKHTTPResponseListener() {
			public void onSuccess(int requestId, TransObject object) { done[0] = true; }
			public void onFail(int requestId, int errorCode, String error) { throw new AssertionError(error); }
		});
		waitUntil(() -> done[0]);
	}

	/** Asks the backend stand-in directly, to check what it now holds. */
	protected JSONObject api(String path, String json) throws Exception {
		// Uses its own OkHttpClient, so these calls never count in OKHTTPUtil's dispatcher that
		// settle() waits on, and never touch the app's state.
		Request request = new Request.Builder().url("http://127.0.0.1:" + server.getPort() + "/meitu/v1/" + path + "?rd=1")
				.post(RequestBody.create(MediaType.parse("application/json"), json)).build();
		return JSON.parseObject(new OkHttpClient().newCall(request).execute().body().string());
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		controllers.add(controller);
		return controller.setup().get();
	}

	/** The next intent the screen started for a result that opens cls, or null. */
	protected Intent startedForResult(Activity activity, Class<?> cls) {
		// Consumes started intents until one matches; the skipped ones are gone for later checks.
		for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; )
			if (started.intent.getComponent().getClassName().equals(cls.getName())) return started.intent;
		return null;
	}

	/** Runs the main looper until every request sent so far is answered and its reply handled. */
	protected void settle() throws Exception {
		// Reads OKHTTPUtil's private static client field by reflection; renaming that field breaks
		// this at runtime.
		Field f = OKHTTPUtil.class.getDeclaredField("client");
		f.setAccessible(true);
		OkHttpClient client = (OkHttpClient) f.get(null);
		// Zero running calls means none is in flight; the idle after it runs callbacks posted as
		// the last call completed.
		waitUntil(() -> client.dispatcher().runningCallsCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The backend stand-in answers no request while a test holds this. */
	protected Object backendLock() throws Exception {
		// Callers must release the lock before settle() or waitUntil, which would otherwise wait
		// for answers that cannot come.
		Field api = BackendServer.class.getDeclaredField("api");
		api.setAccessible(true);
		return api.get(server);
	}

	/** Pulls the SwipeRefreshLayout down. */
	protected void pull(View refresh) {
		// Both events share down time t; the gesture moves 590 px downward, from y 10 to y 600.
		long t = SystemClock.uptimeMillis();
		refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		refresh.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	/** Pulls with the backend stand-in stopped: the failure toasts and the spinner is hidden again. */
	protected void failedPull(ViewGroup refresh) throws Exception {
		// Stopped before the pull so the refresh request fails; stopServer stops it a second time
		// later.
		server.stop();
		pull(refresh);
		waitForToast("网络连接失败，请检查网络");
		// Only direct ProgressBar children are checked; with none present the loop asserts
		// nothing.
		for (int i = 0; i < refresh.getChildCount(); i++)
			if (refresh.getChildAt(i) instanceof ProgressBar) assertEquals(View.GONE, refresh.getChildAt(i).getVisibility());
	}

	protected Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
