/*
 * Declares the base HTTP operations in two styles. The blocking methods return a String and may
 * throw IOException. Their Async twins return void and report through an IHttpCallback. A request
 * is described either by a HeTHttpArgment or by a URI, a parameter string and a raw Map of files.
 */
package com.calsalio.module.api.callback;

import com.calsalio.module.api.http.HeTHttpArgment;

import java.io.IOException;
import java.util.Map;

public interface IHttpApi {

    String doRequest(HeTHttpArgment argment) throws IOException;

    String doGet(String url, String param, String method) throws IOException;

    String doPost(String paramUri, String param, Map fileMap) throws IOException;

    void doRequestAsync(HeTHttpArgment argment, IHttpCallback httpCallback);

    void doPostAsync(String paramUri, String param, Map fileMap, IHttpCallback httpCallback);

    String doUpload(HeTHttpArgment argment) throws IOException;

    String doUploadForm(String paramUri, String param, Map fileMap) throws IOException;

    void doUploadAsync(HeTHttpArgment argment, IHttpCallback httpCallback);

    void doUploadFormAsync(String paramUri, String param, Map fileMap, IHttpCallback httpCallback);

    void fetchAsync(String url, IHttpCallback httpCallback);

    void fetchWithParamsAsync(String url, String params, String connectType, IHttpCallback httpCallback);
}
