/*
 * OkHttp interceptor that rewrites each request path into decoded, single-slash form and uses that
 * path to look up a message type in MsgPushUtils before sending. A type with trigger type 1
 * fetches its reward message right away. Trigger type 0 waits for the response and fetches only if
 * the JSON body reports code 0. The response body is buffered and copied for logging, and the
 * original response object is always returned to the chain.
 */
package com.calsalio.slznapp.helper;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTLoggerInterceptor;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.api.MsgPushApi;
import com.calsalio.slznapp.model.msg.MsgContentBean;
import com.calsalio.slznapp.model.msg.MsgTypeBean;
import com.calsalio.slznapp.utils.MsgPushUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class MsgInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return interceptInternal(chain);
    }

    private Response interceptInternal(Chain chain) throws IOException {
        boolean sendHttpMsg = false;
        Request originalRequest = chain.request();
        Response response = null;
        MsgTypeBean msgTypeBean = null;

        // A null result means the path was empty, so the original request is kept.
        Request normalizeRequest = normalizeRequest(originalRequest);
        if (null != normalizeRequest) {
            originalRequest = normalizeRequest;
        }

        String path = extractPath(originalRequest);
        msgTypeBean = MsgPushUtils.findMsgType(path);
        if (null != msgTypeBean) {
            // The fetch is asynchronous, so it does not delay the request. Trigger types other
            // than 0 and 1 do nothing.
            if (msgTypeBean.getTriggerType() == 1) {
                fetchMsgContent(msgTypeBean);
            } else if (msgTypeBean.getTriggerType() == 0){
                sendHttpMsg = true;
            }
        }

        response = chain.proceed(originalRequest);
        Response finalResponse = handleResponse(response, sendHttpMsg, msgTypeBean);
        return finalResponse;
    }

    private Request normalizeRequest(Request originalRequest) {
        if (!TextUtils.isEmpty(extractPath(originalRequest))) {
            try {
                String utfPath = URLDecoder.decode(originalRequest.url().encodedPath(), "UTF-8");
                // Collapses doubled slashes in non-overlapping pairs: "/api//msg" becomes
                // "/api/msg", while "///" becomes "//".
                utfPath = utfPath.replaceAll("//", "/");
                return originalRequest.newBuilder()
                        .url(originalRequest.url().newBuilder().encodedPath(utfPath).build()).build();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private String extractPath(Request originalRequest) {
        if (null == originalRequest) {
            return null;
        }
        if (null == originalRequest.url()) {
            return null;
        }
        // Decodes and collapses the same way as normalizeRequest, so the looked-up path matches
        // the rewritten request. A decoding failure leaves the raw encoded path, not collapsed.
        String path = originalRequest.url().encodedPath();
        try {
            path = URLDecoder.decode(path, "utf-8");
            path = path.replaceAll("//", "/");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return path;
    }

    private static final Charset  utf8Charset = Charset.forName("UTF-8");
    private Response handleResponse(Response response, boolean sendHttpMsg, MsgTypeBean msgTypeBean) throws IOException {
        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        // Asks for the whole body so it sits in the source's buffer. Cloning that buffer below
        // reads a copy and leaves the bytes for the caller to consume.
        source.request(Long.MAX_VALUE);

        Buffer buffer = source.buffer();
        Charset charset = utf8Charset;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            // Falls back to UTF-8 when the content type names no charset.
            charset = contentType.charset(utf8Charset);
        }

        String logResponse = buffer.clone().readString(charset);
        // The body is read as text and logged even for non-text types; only the message-type check
        // below is limited to text and JSON.
        boolean isText = isTextOrJson(contentType);
        if (!TextUtils.isEmpty(logResponse)) {
            Logc.e("uuok", HeTLoggerInterceptor.print(logResponse, response.request()));
        }
        if (!isText) {
            return response;
        }

        if (sendHttpMsg && !TextUtils.isEmpty(logResponse)) {
            ApiResult apiResult = null;
            try {
                // Only JsonParseException is caught. The fetch then needs a parsed result whose
                // code is exactly 0.
                apiResult = new Gson().fromJson(logResponse, ApiResult.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
            if (null != apiResult && apiResult.getCode() == 0) {
                if (null != msgTypeBean) {
                    fetchMsgContent(msgTypeBean);
                }
            }
        }
        return response;
    }

    /**
     * True when the main type is text or the subtype is json. For example, "application/json;
     * charset=utf-8" passes, while "image/png" or a missing type does not.
     */
    private boolean isTextOrJson(MediaType mediaType) {
        if (mediaType == null) return false;
        if (mediaType.type() != null && mediaType.type().equals("text")) {
            return true;
        }
        if (mediaType.subtype() != null
                && mediaType.subtype().equals("json")) {
            return true;
        }
        return false;
    }

    private void fetchMsgContent(final MsgTypeBean msgTypeBean) {
        MsgPushApi.getInstance()
                .getRewardMessage(String.valueOf(msgTypeBean.getMessageTypeId()))
                .subscribe(result -> onMsgContentFetched(msgTypeBean, result), err -> ignoreError(err));
    }

    /**
     * Only a successful result's data is cast to MsgContentBean and shown as a reminder. Failures
     * in fetchMsgContent are dropped by ignoreError.
     */
    private static void onMsgContentFetched(MsgTypeBean msgTypeBean, ApiResult result) {
        if (result.isOk()) {
            MsgContentBean msgContentBean = (MsgContentBean) result.getData();
            MsgPushUtils.showMessageReminder(msgContentBean, msgTypeBean);
        }
    }

    private static void ignoreError(Throwable throwable) {
    }
}
