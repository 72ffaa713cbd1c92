/*
 * Sends signed GET and POST requests for the SDK. The token, then the value of each name=value
 * parameter in list order, then the current Unix time in seconds are joined and hashed by
 * Md5Hasher.md5Short. The hash and the time travel in the User-Agent built by
 * HttpClient.newRequest. Both methods return the trimmed response body. On failure they return an
 * empty string after logging the error and dispatching a MsgType.Other event with code -1 through
 * Yaokan. GET puts the parameters in the query string and POST sends them as a form body.
 */
package com.dorlavex.yaokansdk.manager;

import com.google.gson.Gson;
import com.dorlavex.yaokansdk.model.BaseResult;
import com.dorlavex.yaokansdk.model.HttpError;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;
import com.dorlavex.yaokansdk.utils.DBUtils;
import com.dorlavex.yaokansdk.utils.Logger;
import com.dorlavex.yaokansdk.utils.Utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.GZIPInputStream;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtil {

    /**
     * get 请求
     *
     * @param urlString url
     * @param params    参数
     */
    public String doGet(String urlString, List<String> params, String token) {
        // Assigned only after the call and the body read both succeed, so every failure path
        // returns the empty string.
        String response = "";

        Logger.info("HTTPQQ", urlString);

        StringBuffer stringforSigned = new StringBuffer();
        stringforSigned.append(token);
        // Each non-empty entry is expected to be a ready name=value pair and is appended to the
        // URL unchanged.
        if (!Utility.isEmptyList(params)) {

            int forCount = 0;
            // The ? is added whenever the list is non-empty, even if every entry is blank.
            // forCount puts & only between entries actually appended.
            urlString += "?";

            for (String kp : params) {

                if (!Utility.isEmpty(kp)) {

                    if (forCount != 0) urlString += "&";
                    urlString += kp;

                    String pv[] = kp.split("=");
                    // Only entries that split into exactly two parts add their value to the
                    // signature. For example, params a=1 and b=2 with token T and ts 100 sign
                    // T12100. An entry such as x= or a value containing = is still sent but not
                    // signed.
                    if (pv.length == 2) {
                        stringforSigned.append(pv[1]);
                    }


                    forCount++;

                    // Token values are masked in the log.
                    Logger.log(kp.startsWith("token=") ? "token=***" : kp);
                }
            }// for end


        } //if end

        // The timestamp is the last part of the signed string and is the same ts sent in the
        // header, so the server can rebuild the hash.
        long time = System.currentTimeMillis() / 1000;
        String ts = time + "";

        stringforSigned.append(ts);

        String sign = new Md5Hasher().md5Short(stringforSigned.toString());
        Request request = HttpClient.newRequest(urlString, ts, sign).get().build();
        try {
            // execute blocks the calling thread until a response arrives or a timeout from
            // HttpClient fires.
            Response r = HttpClient.getClient().newCall(request).execute();
            String body = HttpClient.readResponse(r);
            Logger.debug("androixx.cn", "url:" + urlString + " r:" + body);
            // readResponse has already consumed the body; closing it releases the connection.
            r.body().close();
            response = body;
        } catch (Exception e) {
            String error;
            // Timeouts and refused connections get fixed messages. Any other exception's own
            // message is wrapped in a BaseResult and serialised to JSON.
            if (e instanceof java.net.SocketTimeoutException) {
                error = new Gson().toJson(new BaseResult("请求超时"));
            } else if (e instanceof java.net.ConnectException) {
                error = new Gson().toJson(new BaseResult("连接异常"));
            } else {
                error = new Gson().toJson(new BaseResult(e.getMessage()));
            }

            Logger.debug("http.exception", e.getMessage());

            // The log entry stores the full URL, including its query string, together with the
            // exception message.
            DBUtils.saveLog("Http", new Gson().toJson(new HttpError(urlString, e.getMessage())));
            // Listeners learn of the failure through a MsgType.Other event with code -1 that
            // carries the JSON error.
            Yaokan.getInstance().

                    dispatchEvent(MsgType.Other, new YkMessage(-1, error), null);
        }

        return response;
    }

    /**
     * Same signing, header and error handling as doGet, but the parameters go into a form body
     * instead of the URL.
     */
    public String doPost(String urlString, List<String> params, String token) {
        String response = "";

        Logger.info("HTTPQQ", urlString);

        FormBody.Builder postParamsBuilder = new FormBody.Builder();

        StringBuffer stringforSigned = new StringBuffer();
        stringforSigned.append(token);
        if (!Utility.isEmptyList(params)) {

            for (String kp : params) {

                if (!Utility.isEmpty(kp)) {

                    String pv[] = kp.split("=");
                    // Unlike doGet, entries that don't split into exactly two parts are left out
                    // of the request entirely, not only out of the signature.
                    if (pv.length == 2) {
                        // The token entry is added and signed like any other pair; its value is
                        // the text after token=.
                        if (pv[0].equals("token")) {
                            String t = kp.replace("token=", "");
                            postParamsBuilder.add(pv[0], t);

                            stringforSigned.append(t);
                        } else {
                            postParamsBuilder.add(pv[0], pv[1]);

                            stringforSigned.append(pv[1]);

                        }

                    }

                    Logger.log(kp.startsWith("token=") ? "token=***" : kp);
                }
            }// for end
        } //if end

        // Taken after the parameters so it ends the signed string, exactly as in doGet.
        String ts = System.currentTimeMillis() / 1000 + "";
        stringforSigned.append(ts);

        String sign = new Md5Hasher().md5Short(stringforSigned.toString());

        // FormBody form-encodes names and values when written, while the signature covers the
        // unencoded values.
        FormBody formBody = postParamsBuilder.build();
        Request request = HttpClient.newRequest(urlString, ts, sign).post(formBody).build();
        try {
            Response r = HttpClient.getClient().newCall(request).execute();
            String body = HttpClient.readResponse(r);
            Logger.debug("androixx.cn", "url:" + urlString + " r:" + body);
            r.body().close();
            response = body;
        } catch (Exception e) {

            String error;
            if (e instanceof java.net.SocketTimeoutException) {
                error = new Gson().toJson(new BaseResult("请求超时"));
            } else if (e instanceof java.net.ConnectException) {
                error = new Gson().toJson(new BaseResult("连接异常"));
            } else {
                error = new Gson().toJson(new BaseResult(e.getMessage()));
            }

            DBUtils.saveLog("Http", new Gson().toJson(new HttpError(urlString, e.getMessage())));
            Yaokan.getInstance().dispatchEvent(MsgType.Other, new YkMessage(-1, error), null);
            Logger.debug("http.exception", e.getMessage());
        }

        return response;
    }


    /**
     * Inflates a gzip buffer fully into memory in 1024-byte reads, the same way as
     * HttpClient.gunzip.
     */
    public byte[] decompress(byte[] data) throws IOException {
        GZIPInputStream inputStream = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int count;
        while ((count = inputStream.read(buf, 0, 1024)) != -1) {
            outputStream.write(buf, 0, count);
        }
        outputStream.close();
        inputStream.close();
        return outputStream.toByteArray();
    }
}
