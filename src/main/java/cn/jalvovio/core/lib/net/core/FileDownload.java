/*
 * Downloads the body of a GET request into a local file, reusing HttpUtil's connect-and-retry
 * cycle and replacing only the method setup and the response step. run calls handleResponse only
 * after a 200, and that step streams the body to filePath and then reports the path to the
 * listener as the result.
 */
package cn.jalvovio.core.lib.net.core;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class FileDownload extends HttpUtil {
    /**
     * Destination path; FileOutputStream creates the file or truncates it on every response.
     */
    String filePath;

    /**
     * Uses a 5 s timeout, a mark of 0 and no attachment; retryCount 0 only sets the priority, and
     * retries still follow maxRetries.
     */
    public FileDownload(int apiId, String url, String filePath, OnHttpResponseListener listener, boolean useCache) {
        super(apiId, url, 0, 5000, 0, listener, null, useCache, null);
        this.filePath = filePath;
    }

    /**
     * Resolves to the cacheKey overload with a null key, so no listener is set and results are
     * dropped unless setListener is called first.
     */
    public FileDownload(int apiId, String url, String filePath, boolean useCache) {
        super(apiId, url, 0, 5000,0, null, useCache, null);
        this.filePath = filePath;
    }

    @Override
    protected HttpURLConnection openConnection2() throws IOException {
        HttpURLConnection httpURLConnection = super.openConnection2();
        httpURLConnection.setRequestMethod("GET");
        httpURLConnection.setDoOutput(false);
        return httpURLConnection;
    }

    @Override
    protected void handleResponse(HttpURLConnection httpURLConnection) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            JSONObject json = new JSONObject();
            if (httpURLConnection != null) {
                int responseCode = httpURLConnection.getResponseCode();
                json.put("stateCode", responseCode);
                inputStream = httpURLConnection.getInputStream();
                fileOutputStream = new FileOutputStream(filePath);
                // Copies in 1 KB chunks; each write uses len, so the final short chunk is written
                // without padding.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                }
                inputStream.close();
                fileOutputStream.close();
                json.put("response", filePath);
                if (listener != null) listener.onSuccess(apiId, mark, json, attachment);
            }
        }catch (JSONException e) {
            e.printStackTrace();
            notifyError(HttpUtil.ERROR_JSON, "http:"+new Throwable().getStackTrace()[0].getLineNumber()+":"+e.toString(), attachment);
        } catch (IOException e) {
            e.printStackTrace();
            notifyError(HttpUtil.ERROR_EXCEPTION, "http:"+new Throwable().getStackTrace()[0].getLineNumber()+":"+e.toString(), attachment);
        } finally {
            // Also runs after the explicit closes; closeQuietly swallows any IOException, so a
            // failed copy still releases both streams.
            closeQuietly(inputStream);
            closeQuietly(fileOutputStream);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
