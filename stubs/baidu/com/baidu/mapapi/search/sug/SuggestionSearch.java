// Stand-in for the Baidu search SDK: suggests places from a small table.
package com.baidu.mapapi.search.sug;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

/**
 * Answers, on the main thread, the places of its table whose name contains the keyword.
 */
public class SuggestionSearch {

	/** name, city, district, latitude, longitude */
	private static final Object[][] PLACES = {
			{ "天安门", "北京市", "东城区", 39.908720, 116.397500 },
			{ "王府井", "北京市", "东城区", 39.914700, 116.410400 },
			{ "北京站", "北京市", "东城区", 39.902900, 116.427000 },
			{ "北京西站", "北京市", "丰台区", 39.894900, 116.321900 },
			{ "北京南站", "北京市", "丰台区", 39.865200, 116.378600 },
			{ "北京首都国际机场", "北京市", "顺义区", 40.079900, 116.603100 },
			{ "中关村", "北京市", "海淀区", 39.983400, 116.316200 },
			{ "国贸", "北京市", "朝阳区", 39.908700, 116.460300 },
	};

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetSuggestionResultListener listener;

	private SuggestionSearch() {
	}

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Matches the keyword only as a substring of the place names in the fixed table and ignores
	 * the city option, unlike the Baidu SDK, which sends the request to its online suggestion
	 * service.
	 */
	public boolean requestSuggestion(SuggestionSearchOption option) {
		List<SuggestionResult.SuggestionInfo> found = new ArrayList<SuggestionResult.SuggestionInfo>();
		for (Object[] p : PLACES) {
			if (option.keyword != null && ((String) p[0]).contains(option.keyword)) {
				found.add(new SuggestionResult.SuggestionInfo((String) p[0], (String) p[1], (String) p[2],
						new LatLng((Double) p[3], (Double) p[4])));
			}
		}
		final SuggestionResult result = new SuggestionResult(found.isEmpty() ? null : found);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetSuggestionResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
