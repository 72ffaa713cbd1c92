/*
 * Sends GET or POST over HTTPS with HttpsURLConnection, sharing cookies through LZCookieManager,
 * and fills the caller's response object. invoke dispatches by method name, and any exception from
 * the chosen path becomes status 404 with its message. get and post build the URL, let the cookie
 * manager see the header map, open a TLS connection and copy the headers. They then read the whole
 * reply with readAll and save cookies from the connection. Status 200 and the content are set only
 * when the reply body has at least one byte.
 */
package com.calrovia.weidong.lzsimplenetlibs.net.invoker;

import android.text.TextUtils;
import android.util.Log;

import com.calrovia.weidong.lzsimplenetlibs.base.BaseRequest;
import com.calrovia.weidong.lzsimplenetlibs.base.BaseResponse;
import com.calrovia.weidong.lzsimplenetlibs.cookie.LZCookieManager;
import com.calrovia.weidong.lzsimplenetlibs.util.MapUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Function：https请求
 */
public class HttpsInvoker implements ApiInvoker {
    private final String logTag=getClass().getSimpleName();

    /**
     * Uses TLS with the default trust store. Output is enabled for every method except GET. The URL must be
     * https, or the cast to HttpsURLConnection fails.
     */
    private static HttpsURLConnection openConnection3(String path, String method) throws IOException {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");

            // default key and trust managers: server certificates are checked against the system trust store
            sslContext.init(null, null, new SecureRandom());
        } catch (KeyManagementException | NoSuchAlgorithmException e) {

        }

        SSLSocketFactory f = sslContext.getSocketFactory();

        HttpsURLConnection conn = null;
        URL url;
        url = new URL(path);
        conn = (HttpsURLConnection) url.openConnection();
        conn.setSSLSocketFactory(f);
        conn.setRequestMethod(method);
        conn.setDoInput(true);
        conn.setDoOutput(!"GET".equalsIgnoreCase(method));
        return conn;

    }

    /**
     * Copies the stream in chunks of up to 1024 bytes until end of stream, then closes both
     * streams; an empty reply yields a zero-length array.
     */
    private static byte[] readAll(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int b;
        byte[] buffer = new byte[1024];
        while ((b = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, b);
        }
        byte[] compressByte = bos.toByteArray();
        bos.close();
        inputStream.close();
        return compressByte;
    }

    /**
     * Closing the output stream after flushing completes the request body before the response is
     * read.
     */
    private static void writeAll(OutputStream outputStream, byte[] charBytes) throws IOException {
        InputStream is = new ByteArrayInputStream(charBytes);
        int b;
        byte buffer[] = new byte[1024];
        while ((b = is.read(buffer)) != -1) {
            outputStream.write(buffer, 0, b);
        }
        outputStream.flush();
        outputStream.close();
        is.close();
    }

    @Override
    public void invoke(BaseRequest request, BaseResponse response) {
        try {
            if ("get".equalsIgnoreCase(request.getMethod())) {
                get(request, response);
            } else if ("post".equalsIgnoreCase(request.getMethod())) {
                post(request, response);
            }
        } catch (Exception e) {
            // Every failure gets 404, whatever its cause; HttpsURLConnection.getInputStream throws
            // for HTTP error statuses, so those replies land here too.
            response.setStatusCode(404);
            response.setErrorMessage(e.getMessage());
        }
    }
    public void get(BaseRequest request, BaseResponse response) throws IOException {
        String url = buildUrl(request);
        // The header map is passed to the cookie manager before the headers are copied onto the
        // connection, so anything it adds there is sent.
        LZCookieManager.getInstance().applyCookies(request.getHeaders(), URI.create(url));
        Log.i(logTag,request.getMethod()+":"+url+"\nheader:"+request.getHeaders()+"\nparams:"+request.getParams());
        HttpsURLConnection conn = openConnection3(url, "GET");
        if (MapUtils.isNotEmpty(request.getHeaders())) {
            for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        // getInputStream sends the request, so all request properties must be set before this
        // call.
        byte[] buffer = readAll(conn.getInputStream());

        LZCookieManager.getInstance().saveCookies(conn);

        // An empty body leaves the status and content unset.
        if (buffer != null && buffer.length > 0) {
            // Bytes are decoded with the platform default charset.
            response.setContent(new String(buffer));
            response.setStatusCode(200);
        }
    }

    private void post(BaseRequest request, BaseResponse response) throws IOException {
        String url = buildUrl(request);
        LZCookieManager.getInstance().applyCookies(request.getHeaders(), URI.create(url));
        Log.i(logTag,request.getMethod()+":"+url+"\nheader:"+request.getHeaders()+"\nparams:"+request.getParams());
        HttpsURLConnection conn = openConnection3(url, "POST");
        // Set before the caller's headers, so a Content-Type among them replaces this value.
        conn.setRequestProperty("Content-Type", BaseRequest.CONTENT_TYPE);
        if (MapUtils.isNotEmpty(request.getHeaders())) {
            for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        // A body is always written, even when empty, so the POST is sent with an output stream.
        if (!TextUtils.isEmpty(request.getRequestBody())) {
            writeAll(conn.getOutputStream(), request.getRequestBody().getBytes());
        } else {
            writeAll(conn.getOutputStream(), new byte[0]);
        }
        byte[] buffer = readAll(conn.getInputStream());
        LZCookieManager.getInstance().saveCookies(conn);
        if (buffer != null && buffer.length > 0) {
            response.setContent(new String(buffer));
            response.setStatusCode(200);
        }

    }

    private String buildUrl(BaseRequest request) {
        return String.format("%s%s", request.getBaseUrl(), request.getPath());
    }

}
