/*
 * Specializes HttpUtil for POST requests, writing the string body while the connection is opened.
 * run reopens through openConnection2 on every retry, so the body is sent again with each attempt.
 */
package cn.jalvovio.core.lib.net.core;

import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

public class PostUtil extends HttpUtil{

    /**
     * Listener form with a 10 s timeout; extraInfo is passed on to HttpUtil.
     */
    public PostUtil(int apiId, String url, String requestBody, int mark, OnHttpResponseListener listener, Object attachment, boolean useCache, String extraInfo) {
        super(apiId, url, 0, 10000, mark, listener, attachment, useCache, extraInfo);
        this.requestBody = requestBody;
    }

    /**
     * Cache form: 5 s timeout, no listener, and a cacheKey whose entry run removes after a 200.
     */
    public PostUtil(int apiId, String url, String requestBody, int mark, String cacheKey, boolean useCache) {
        super(apiId, url, 0, 5000, mark, cacheKey, useCache, null);
        this.requestBody = requestBody;
    }

    protected PostUtil(int apiId, String url, int retryCount, int timeout, String requestBody, int mark, boolean useCache) {
        super(apiId, url, retryCount, timeout, mark, null, useCache, null);
        this.requestBody = requestBody;
    }

    protected PostUtil(int apiId, String url, int retryCount, int timeout, String requestBody, int mark, OnHttpResponseListener listener, boolean useCache) {
        super(apiId, url, retryCount, timeout, mark, listener, null, useCache, null);
        this.requestBody = requestBody;
    }

    protected PostUtil(int apiId, String url, int retryCount, int timeout, String requestBody, int mark, String cacheKey, boolean useCache) {
        super(apiId, url, retryCount, timeout, mark, cacheKey, useCache, null);
        this.requestBody = requestBody;
    }

    @Override
    protected HttpURLConnection openConnection2()  throws IOException {
        requestMethod = "POST";
        HttpURLConnection httpURLConnection = super.openConnection2();
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setUseCaches(false);
        httpURLConnection.setDoOutput(true);
        // A null or empty body writes nothing and sets no Content-Length.
        if (!TextUtils.isEmpty(requestBody)) {
            OutputStream outputStream;
            // Content-Length counts encoded bytes, not characters: in UTF-8, a=中 is 3 characters
            // but 5 bytes.
            byte[] bytes = requestBody.getBytes(charset);
            try {
                // Must be set before getOutputStream, because request headers can no longer change
                // once the output stream has connected.
                httpURLConnection.setRequestProperty("Content-Length", String.valueOf(bytes.length));
                outputStream = httpURLConnection.getOutputStream();
                outputStream.write(bytes);
                outputStream = httpURLConnection.getOutputStream();
                outputStream.flush();
                outputStream = httpURLConnection.getOutputStream();
                outputStream.close();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return httpURLConnection;
    }
}
