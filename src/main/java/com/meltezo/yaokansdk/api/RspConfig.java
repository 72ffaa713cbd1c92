/*
 * Holds the config reply that Gson parses from JSON: an error code plus a nested data object
 * carrying an app id, a secret and a URL, which are exposed through flat getters on the outer
 * class.
 */
package com.meltezo.yaokansdk.api;

import java.io.Serializable;

/**
 * {
 "errorCode": 0,
 "data": {
 "appId": "YOUR_APP_ID",
 "secret": "YOUR_APP_SECRET",
 "url": "http://www.service.example/path/"
 }
 }
 */
public class RspConfig implements Serializable {
    public static final long serialVersionUID = 1L;

    private int errorCode;
    private Data data;
    
    /**
     * The getters read straight through data, so they need a reply that included a data object;
     * with data null they throw NullPointerException.
     */
    public String getAppId(){
        return data.appId;
    }
    
    public String getAppSecret(){
        return data.secret;
    }
    
    public int getErrorCode() {
        return errorCode;
    }

    public String getUrl() {
        return data.url;
    }

    @Override
    public String toString() {
        return "RspConfig{" +
                "errorCode=" + errorCode +
                ", data=" + data +
                '}';
    }

    public static class Data {
        private String appId;
        private String secret;
        private String url;

        @Override
        public String toString() {
            // the secret is masked so it never ends up in logs
            return "Data{" +
                    "appId='" + appId + '\'' +
                    ", secret='" + (secret == null ? null : "***") + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
