/*
 * Runs JSON POST requests on one background thread and builds flat JSON objects from string pairs.
 * The singleton lazily creates a HandlerThread, and post2 queues each request on its Handler.
 * Requests therefore run one at a time in posting order, and their callbacks fire on that thread.
 * Other code posts its own tasks to this Handler and may clear its queue, which also drops
 * requests still waiting.
 */
package com.calrovia.wificonfig;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

    private static HttpUtils instance;

    public static HttpUtils getInstance() {
        if (instance == null) {
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils();
                }
            }
        }
        return instance;
    }

    private Handler handler;

    /**
     * The thread must be started before getLooper is read, since getLooper returns null for a
     * thread that is not alive.
     */
    public Handler getHandler() {
        if(handler == null){
            synchronized (this) {
                if (handler == null) {
                    HandlerThread handlerThread = new HandlerThread(HttpUtils.class.getSimpleName());
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                }
            }
        }
        return handler;
    }

    /**
     * Status 200 gives onSuccess with the full body. Any other status gives onFailure with that
     * status and a null exception; this includes redirects, since they are not followed. A thrown
     * exception gives onFailure with code 0. A null body sends no payload, and a null callback
     * drops the result.
     */
    public void post2(final String url, final byte[] body, final HttpRequestCallback callback) {
        getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.log(" -- ",url + "  " +(body != null ? new String(body) : ""));
                HttpURLConnection http = null;
                InputStream inStream = null;
                OutputStream outStream = null;
                ByteArrayOutputStream byteArrayOutputStream = null;
                try {
                    URL serivceurl = new URL(url);
                    http = (HttpURLConnection) serivceurl.openConnection();
                    http.setDoOutput(true);
                    http.setDoInput(true);
                    http.setUseCaches(false);//设置不要缓存
                    http.setInstanceFollowRedirects(false);
                    http.setRequestMethod("POST");
                    http.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    http.setRequestProperty("accept", "application/json");
                    // Both limits are in milliseconds, so connecting and each read may block for
                    // up to 10 seconds.
                    http.setConnectTimeout(10000);
                    http.setReadTimeout(10000);
                    http.connect();
                    if (body != null) {
                        outStream = http.getOutputStream();
                        outStream.write(body);
                        outStream.flush();
                        outStream.close();
                    }
                    int resultcode = http.getResponseCode();
                    if (resultcode == 200) {//判断Http Response是否正常 200是成功
                        inStream = http.getInputStream();
                        byteArrayOutputStream = new ByteArrayOutputStream();
                        // Copies in 1024-byte chunks until read returns -1, holding the whole body
                        // in memory.
                        byte[] b = new byte[1024];
                        int len = -1;
                        while ((len = inStream.read(b)) != -1) {
                            byteArrayOutputStream.write(b, 0, len);
                        }
                        Logger.log(" -- ","onSuccess " +new String(byteArrayOutputStream.toByteArray()));

                        if (callback != null) {
                            callback.onSuccess(resultcode, byteArrayOutputStream.toByteArray());
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(resultcode, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(0, e);
                    }
                } finally {
                    // Each close is guarded on its own so that one failure does not skip the
                    // others, and the connection is disconnected last.
                    if (inStream != null) {
                        try {
                            inStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (outStream != null) {
                        try {
                            outStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (byteArrayOutputStream != null) {
                        try {
                            byteArrayOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (http != null) {
                        http.disconnect();
                    }
                }
            }
        });
    }

    /**
     * onFailure receives either an HTTP status with a null exception, or 0 with the exception.
     */
    public interface HttpRequestCallback {
        abstract void onSuccess(int resultCode,byte[] response);
        abstract void onFailure(int resultCode,Exception e);
    }

    /**
     * Reads arguments as key, value pairs. A null array or fewer than two arguments returns null,
     * and an odd trailing key is dropped, so ("a","1","b") gives {"a":"1"}. A repeated key keeps
     * its last value, and a pair that put rejects is skipped after its stack trace is printed.
     */
    public static JSONObject buildJsonObject(String... keyValues) {
        if (keyValues == null || keyValues.length <= 0 || keyValues.length / 2 <= 0) {
            return null;
        }
        JSONObject jb = new JSONObject();
        int i = 0;
        int n = keyValues.length / 2;
        while (i < n) {
            try {
                jb.put(keyValues[i * 2], keyValues[i * 2 + 1]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            i++;
        }
        return jb;
    }
}
