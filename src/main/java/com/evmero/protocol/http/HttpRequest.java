/*
 * Wraps java.net connections for three HTTP tasks: a GET whose query string is appended to the
 * fixed base URL, a form-encoded POST to that base that reports the status code through
 * OnResponse, and a download from an absolute URL into a file with progress callbacks. GET and
 * POST both form-encode their map through buildQuery, which calls urlEncode on each key and value.
 * The three paths fail differently: GET returns whatever text was read before the error, POST
 * returns the string "error", and downloadFile rethrows after closing its streams.
 */
package com.evmero.protocol.http;

import com.evmero.protocol.listener.oad.OnDownLoadListener;
import com.evmero.protocol.util.VPLogger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;

public class HttpRequest {

    public final String baseUrl = "https://api.vendor.example:505/api/";

    /**
     * Always appends "?" even for an empty map, so {} yields base+url+"?" and {a:"1 2"} yields
     * "?a=1+2". readLine drops line terminators, so a multi-line body comes back joined with no
     * separators. After an exception the partial or empty text is returned.
     */
    public String sendGet(String url, Map<String, String> params) {
        BufferedReader in = null;
        StringBuffer sb = new StringBuffer();
        String query = "?" + buildQuery(params);

        try {
            String urlName = baseUrl + url + query;
            URL realURL = new URL(urlName);
            URLConnection conn = realURL.openConnection();
            // 设置通用的请求属性
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            // 建立实际的连接
            conn.connect();

            in = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));

            String line;
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        }
        return (sb.toString());
    }

    /**
     * Writes to path with append=false, so an existing file is overwritten. Progress is
     * totalRead/fileSize, e.g. 2048 of 4096 bytes gives 0.5. If the server reports no length
     * (getContentLength returns -1), no progress is reported, but onFinish still is.
     */
    public void downloadFile(String urlStr, String path, OnDownLoadListener downLoadListener) throws MalformedURLException, IOException {
        FileOutputStream fos = null;
        BufferedInputStream bis = null;
        int fileSize;
        try {
            URL url = new URL(urlStr);
            URLConnection uc = url.openConnection();
            fileSize = uc.getContentLength();
            if (fileSize < 0) {
                VPLogger.warn("Could not get the file fileSize");
            } else {
                VPLogger.info("File fileSize: " + fileSize);
            }
            bis = new BufferedInputStream(uc.getInputStream());
            fos = new FileOutputStream(path, false);
            int bytesRead = 0;
            int totalRead = 0;
            int bufSize = 1024;
            byte[] buf = new byte[bufSize];
            while (-1 != (bytesRead = bis.read(buf, 0, bufSize))) {
                fos.write(buf, 0, bytesRead);
                totalRead += bytesRead;
                // Guards both the unknown length (-1) and a zero length, which would otherwise
                // make the division produce infinity or NaN.
                if (fileSize > 0) {
                    float progress = (float) totalRead / fileSize;
                    downLoadListener.onProgress(progress);
                }
            }
        } catch (Throwable e) {
            if (bis != null) {
                downLoadListener.onFinish();
                bis.close();
            }
            if (fos != null) {
                fos.close();
            }
            throw e;
        }
        downLoadListener.onFinish();
        bis.close();
        fos.close();
    }

    /**
     * onResponse must be non-null. getResponseCode sends the flushed body and reports the status
     * before the reply is read. HttpURLConnection.getInputStream throws for status 400 and above,
     * so such replies reach the callback and then return "error". Any exception discards partial
     * text.
     */
    public String sendPost(String url, Map<String, String> params, OnResponse onResponse) {
        String result = "";
        PrintWriter out = null;
        BufferedReader in = null;
        String query = buildQuery(params);
        try {
            URL realURL = new URL(baseUrl + url);
            // 打开和URL之间的连接
            HttpURLConnection conn = (HttpURLConnection) realURL.openConnection();
            // 设置通用的请求属性
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            out = new PrintWriter(conn.getOutputStream());
            out.print(query);
            out.flush();
            // This line also makes the connection complete the exchange, so the code here is known
            // before any body line is read.
            onResponse.onResponseCode(conn.getResponseCode());
            in = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                result += line;
            }

        } catch (Exception e) {
            result = "error";
            System.out.println("发送 POST 请求出现异常！" + e);
        }
        //使用finally块来关闭输出流、输入流
        finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                result = "error";
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Builds a form-encoded query string from a given map
     * of parameters.
     */
    private String buildQuery(Map<?, ?> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(String.format("%s=%s",
                    urlEncode(entry.getKey().toString()),
                    urlEncode(entry.getValue().toString())));
        }
        return builder.toString();
    }

    /**
     * 对参数进行编码
     */
    private String urlEncode(String param) {
        String encode = null;
        try {
            // Uses form encoding, so a space becomes "+". The checked exception is rethrown
            // unchecked so that callers need no throws clause.
            encode = URLEncoder.encode(param, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            // UTF-8应该受所有的Java平台支持
            throw new UnsupportedOperationException(ex);
        }
        return encode;
    }

    /**
     * Receives the HTTP status code of a POST before its body is read.
     */
    public interface OnResponse {
        public void onResponseCode(int responseCode);
    }
}
