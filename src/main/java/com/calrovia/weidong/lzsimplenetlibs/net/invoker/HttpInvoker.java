/*
 * Sends plain GET or POST calls with the Apache fluent client and writes the outcome into the
 * caller's response object. invoke picks getRequest or postRequest by method name. Both join base
 * URL and path with buildUrl, copy every header and attach any body. They then pass the prepared
 * Request to executeRequest, which stores the content with status 200, or status 500 and the
 * exception message on failure.
 */
package com.calrovia.weidong.lzsimplenetlibs.net.invoker;

import android.text.TextUtils;
import android.util.Log;

import com.calrovia.weidong.lzsimplenetlibs.base.BaseRequest;
import com.calrovia.weidong.lzsimplenetlibs.base.BaseResponse;
import com.calrovia.weidong.lzsimplenetlibs.util.MapUtils;

import java.net.URI;
import java.util.Map;

import org.apache.http.client.fluent.Request;
import org.apache.http.entity.ContentType;
import org.apache.http.message.BasicHeader;

/**
 * Function：http请求
 */
public class HttpInvoker implements ApiInvoker {
    private final String logTag=getClass().getSimpleName();
    @Override
    public void invoke(BaseRequest request, BaseResponse response) {
        // The method name is matched ignoring case; any other method leaves the response
        // untouched.
        if ("get".equalsIgnoreCase(request.getMethod())) {
            getRequest(request, response);
        } else if ("post".equalsIgnoreCase(request.getMethod())) {
            postRequest(request, response);
        }
    }

    private void postRequest(BaseRequest request, BaseResponse response) {
        String url = buildUrl(request);
        Log.i(logTag,request.getMethod()+":"+url+"\nheader:"+request.getHeaders()+"\nparams:"+request.getParams());
        Request req = Request.Post(url);
        if (MapUtils.isNotEmpty(request.getHeaders())) {
            for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
                req.addHeader(new BasicHeader(entry.getKey(), entry.getValue()));
            }
        }
        // An empty or null body sends no entity; otherwise the text goes out labelled as JSON.
        if (!TextUtils.isEmpty(request.getRequestBody())) {
            req.bodyString(request.getRequestBody(), ContentType.APPLICATION_JSON);
        }
        executeRequest(response, req);
    }

    private void getRequest(BaseRequest request, BaseResponse response) {
        String url = buildUrl(request);
        Log.i(logTag,request.getMethod()+":"+url+"\nheader:"+request.getHeaders()+"\nparams:"+request.getParams());
        Request req = Request.Get(URI.create(url));
        if (MapUtils.isNotEmpty(request.getHeaders())) {
            for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
                req.addHeader(new BasicHeader(entry.getKey(), entry.getValue()));
            }
        }
        // For GET, the params string is offered as a plain-text body, not appended to the query;
        // if the client refuses a body on GET, this is recorded as a failure.
        if (!TextUtils.isEmpty(request.getParams())) {
            try {
                req.bodyString(request.getParams(), ContentType.DEFAULT_TEXT);
            } catch (IllegalStateException e) {
                // Returning here skips executeRequest, so the request is never sent.
                response.setStatusCode(500);
                response.setErrorMessage(e.getMessage());
                return;
            }
        }
        executeRequest(response, req);
    }

    private String buildUrl(BaseRequest request) {
        // The parts are joined with no separator added: base "api/" and path "items" give
        // "api/items", while base "api" and path "items" give "apiitems".
        return String.format("%s%s", request.getBaseUrl(), request.getPath());
    }

    private void executeRequest(BaseResponse response, Request req) {
        try {
            // A status of 300 or above makes returnContent throw, so such replies are recorded
            // below as 500, like network errors.
            response.setContent(req.execute().returnContent().asString());
            response.setStatusCode(200);
        } catch (Exception e) {
            response.setStatusCode(500);
            response.setErrorMessage(e.getMessage());
        }
    }
}
