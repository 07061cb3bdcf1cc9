// Stand-in for the Baidu search SDK: base of search results.
package com.baidu.mapapi.search.core;

/**
 * A search answer with its error code (NO_ERROR when found).
 */
public class SearchResult {

	/** Error codes of a search. */
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_ROURE_ADDR
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
