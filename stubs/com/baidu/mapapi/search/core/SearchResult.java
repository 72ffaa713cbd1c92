/* Stand-in for the Baidu search SDK (not served by any registry): the outcome of a search. */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, NETWORK_ERROR, NETWORK_TIME_OUT, KEY_ERROR, SEARCH_OPTION_ERROR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
