/*
 * Specializes HttpUtil for GET requests with no body, defaulting to a 15 s timeout.
 */
package cn.jalvovio.core.lib.net.core;

import java.io.IOException;
import java.net.HttpURLConnection;

public class GetUtil extends HttpUtil {

	public static final int DEFAULT_TIMEOUT = 15000;

	public GetUtil(int apiId, String url, int mark, OnHttpResponseListener listener, Object attachment, boolean useCache) {
		super(apiId,url, 0, DEFAULT_TIMEOUT, mark, listener, attachment, useCache, null);
	}

	public GetUtil(int apiId, String url, int retryCount, int timeout, int mark, OnHttpResponseListener listener, boolean useCache) {
		super(apiId, url, retryCount, timeout, mark, listener, null, useCache, null);
	}

	/**
	 * Constructors without a listener report nothing until setListener is called; with a cacheKey,
	 * run deletes that cache entry after a 200.
	 */
	public GetUtil(int apiId, String url, int mark, boolean useCache) {
		super(apiId, url, 0, DEFAULT_TIMEOUT, mark, null, useCache, null);
	}

	public GetUtil(int apiId, String url, int mark, String cacheKey, boolean useCache) {
		super(apiId, url, 0, DEFAULT_TIMEOUT, mark, cacheKey, useCache, null);
	}

	public GetUtil(int apiId, String url, int retryCount, int timeout, int mark, boolean useCache) {
		super(apiId, url, retryCount, timeout, mark, null, useCache, null);
	}

	@Override
	protected HttpURLConnection openConnection2() throws IOException {
		// Set before super opens the connection because run falls back to this shared static when
		// it has no connection to ask for the method while caching a failure.
		requestMethod = "GET";
		HttpURLConnection httpURLConnection = super.openConnection2();
		httpURLConnection.setRequestMethod("GET");
		httpURLConnection.setDoOutput(false);
		return httpURLConnection;
	}
}
