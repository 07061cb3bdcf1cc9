// Stand-in for the Baidu location SDK: reports fixes from the "baidu_location" system property.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Reports a fix to its listeners on the main thread after start() and after requestLocation()
 * while started, then every scan span (if 1000 ms or more) until stop(). The position is the
 * system property "baidu_location" = "lat,lng", read at each fix.
 */
public class LocationClient {

	/** Where fixes come from. */
	public static final String LOCATION_PROPERTY = "baidu_location";
	static final String DEFAULT_LOCATION = "39.915119,116.403963";

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = currentFix();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	/**
	 * The context is ignored; fixes come only from the system property, never from the device.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	/** Asks for a fix now; returns 0, or 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		handler.removeCallbacks(report);
		handler.post(report);
		return 0;
	}

	static BDLocation currentFix() {
		String[] parts = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",");
		return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
	}
}
