// Stand-in for the Baidu Map SDK (BaiduMapSDK_Search): com.baidu.mapapi.search.core.SearchResult.
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_ROURE_ADDR
	}

	public ERRORNO error = ERRORNO.NO_ERROR;

	public SearchResult() {
	}
}
