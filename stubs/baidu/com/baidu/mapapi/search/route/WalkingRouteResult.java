// Stand-in for the Baidu search SDK: a route result the stand-in never produces.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Result type of a route search the app does not use.
 */
public class WalkingRouteResult extends SearchResult {
}
