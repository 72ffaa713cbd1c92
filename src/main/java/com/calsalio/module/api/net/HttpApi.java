/*
 * Contract for an HTTP client with two input styles: a separate host, url and parameter map, or a
 * single HeTHttpArgment bundle. Synchronous methods return the response body as a String and
 * signal failure with IOException, while asynchronous ones return nothing and report through an
 * ApiCallback.
 */
package com.calsalio.module.api.net;

import com.calsalio.module.api.http.HeTHttpArgment;

import java.io.IOException;
import java.util.Map;

public interface HttpApi
{
    String getWithParams(String host, String url, Map<String, Object> maps) throws IOException;

    String postWithParams(String host, String url, Map<String, Object> maps) throws IOException;

    /**
     * The form content comes first, before host and url, unlike the other methods.
     */
    String postForm(String postForm, String host, String url) throws IOException;

    void postWithParamsAsync(String host, String url, Map<String, Object> maps, ApiCallback callback);

    void postAsync(final String host, final String url, Map<String, Object> maps,
            ApiCallback callback);

    /**
     * 同步的方式请求http
     * @param httpArgment 请求参数
     * @return 返回的字符串
     */
    String getSync(HeTHttpArgment httpArgment)throws IOException;

    /**
     * 异步的方式请求http
     * @param httpArgment 请求参数
     * @param callback 回调接口
     */
    void getAsync(HeTHttpArgment httpArgment,ApiCallback callback);


    /**
     *  异步的方式请求http
     * @param httpArgment 请求参数
     * @param callback 回调接口
     */
    void postAsync(final HeTHttpArgment httpArgment,ApiCallback callback);

    /**
     * 同步的方式请求http
     * @param httpArgment 请求参数
     * @return 返回的字符串
     */
    String postSync(HeTHttpArgment httpArgment) throws IOException;


    /**
     * Takes only a file name, and no destination is passed in.
     */
    void uploadAsync(String fileName,ApiCallback callback);


    void uploadFileAsync(String postUrl, String userId, String file, final ApiCallback callback);
}
