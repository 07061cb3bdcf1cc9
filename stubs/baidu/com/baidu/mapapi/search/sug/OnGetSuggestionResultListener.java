// Stand-in for the Baidu search SDK: receiver of place suggestions.
package com.baidu.mapapi.search.sug;

/**
 * Receives the answers of a SuggestionSearch on the main thread.
 */
public interface OnGetSuggestionResultListener {
	void onGetSuggestionResult(SuggestionResult result);
}
