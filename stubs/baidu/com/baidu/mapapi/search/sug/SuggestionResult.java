// Stand-in for the Baidu search SDK: the places suggested for a keyword.
package com.baidu.mapapi.search.sug;

import java.util.List;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * The suggested places; null list (and RESULT_NOT_FOUND) when nothing matched.
 */
public class SuggestionResult extends SearchResult {

	/** One suggested place. */
	public static class SuggestionInfo {
		public String key;
		public String city;
		public String district;
		public LatLng pt;

		SuggestionInfo(String key, String city, String district, LatLng pt) {
			this.key = key;
			this.city = city;
			this.district = district;
			this.pt = pt;
		}
	}

	private final List<SuggestionInfo> suggestions;

	SuggestionResult(List<SuggestionInfo> suggestions) {
		this.suggestions = suggestions;
		if (suggestions == null) {
			error = ERRORNO.RESULT_NOT_FOUND;
		}
	}

	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}
