/*
 * Per-module OAuth settings and URL helpers, built on the account storage of the parent class.
 * setConfig must run before getAuthCode. getAuthCode checks that a redirect URL starts with
 * redirectUri, parses its query and fragment through parseUrl and decodeUrl, and returns the code
 * only when no error is reported. buildQuery does the reverse, URL-encoding a map into a query
 * string.
 */
package com.meltezo.thirdoauth.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.meltezo.thirdoauth.callback.ClinkThirdOAuthTokenCallback;
import com.meltezo.thirdoauth.inter.ClinkBindDeviceCallback;
import com.meltezo.thirdoauth.oauth.ClinkThirdOAuth;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONArray;

/**
 * oauth模块管理类
 */
public class ClinkThirdOAuthModuleManager extends ClinkThirdOAuthAccountManager {

    public String appId;
    public String scope;
    public String authorizeUrl;
    public String accessTokenUrl;
    public String redirectUri;
    public String state;
    public String appSecret;
    public String userInfoUrl;

    //对参数进行url编码的编码格式
    private static final String ENCODING = "UTF-8";

    @Override
    public String getKeyPrefix() {
        return "";
    }

    public String getModuleKey() {
        return "";
    }

    /**
     * Argument order differs from field order: appSecret comes second, right after appId, so
     * positional callers must match it.
     */
    public void setConfig(String appId,
                          String appSecret,
                          String scope,
                          String authorizeUrl,
                          String accessTokenUrl,
                          String state,
                          String redirectUri) {

        this.appId = appId;
        this.scope = scope;
        this.authorizeUrl = authorizeUrl;
        this.accessTokenUrl = accessTokenUrl;
        this.redirectUri = redirectUri;
        this.state = state;
        this.appSecret = appSecret;
    }

    public String getAuthCode(String url) {
        // redirectUri must be set first, because startsWith throws NullPointerException on a null
        // argument, as the call does when url itself is null.
        if (url.startsWith(redirectUri)) {
            Bundle values = parseUrl(url);
            String error = values.getString("error");
            String errorCode = values.getString("error_code");
            String errorDescription = values.getString("error_description");

            // Either error key blocks the code. For example, with redirectUri R, R + "?code=abc"
            // yields abc, while R + "?error=denied&code=abc" yields an empty string, as does a url
            // that fails to parse.
            if (error == null && errorCode == null) {

                String code = values.getString("code");

                if (!TextUtils.isEmpty(code)) {
                    return code;
                }
            }
        }

        return "";
    }


    /**
     * 获取token
     *
     * @param callback
     */
    public void requestToken(final ClinkThirdOAuthTokenCallback callback) {
    }

    /**
     * 使用code获取token
     *
     * @param callback
     */
    public void requestTokenWithCode(String code, final ClinkThirdOAuthTokenCallback callback) {
    }

    /**
     * 获取三方相关设备
     *
     * @param context
     * @return
     */
    public JSONArray getPlatforms(Context context) {
        // The list comes from the ClinkThirdOAuth singleton; this manager's own configuration is
        // not passed to it.
        return ClinkThirdOAuth.getInstance().loadDeviceModelList(context);
    }

    /**
     * 绑定设备
     *
     * @param context
     * @param callback
     */
    public void bindDevice(Context context, final ClinkBindDeviceCallback callback) {

    }

    /**
     * oauth 解析地址中的params
     *
     * @param url
     * @return
     */
    public static Bundle parseUrl(String url) {
        try {
            URL u = new URL(url);
            // getQuery and getRef return the raw, still encoded parts, which decodeUrl then
            // decodes; a missing part adds nothing.
            Bundle b = decodeUrl(u.getQuery());
            // Fragment values are added after the query, so a key present in both keeps its
            // fragment value.
            b.putAll(decodeUrl(u.getRef()));
            return b;
        } catch (MalformedURLException e) {
            return new Bundle();
        }
    }

    /**
     * 封装请求体
     *
     * @param params
     * @return
     */
    public String buildQuery(Map<String, String> params) {
        boolean isPrepare = true;
        StringBuilder query = new StringBuilder();
        // A separator is added only between pairs that are written. Pair order follows the
        // map's iteration order.
        for (String key : params.keySet()) {
            // A null value fails instanceof and, like an empty string, is skipped with no key
            // written. For example, {a=1, b=, c=x y} gives a=1&c=x+y, since URLEncoder turns
            // spaces into plus signs.
            Object valueObj = params.get(key);
            if (valueObj instanceof String) {
                String value = (String) valueObj;
                if (!TextUtils.isEmpty(value)) {
                    try {
                        String pair = URLEncoder.encode(key, ENCODING) + "=" + URLEncoder.encode(value, ENCODING);
                        if (isPrepare) {
                            isPrepare = false;
                        } else {
                            query.append("&");
                        }
                        query.append(pair);
                    } catch (UnsupportedEncodingException e) {
                    }
                }
            }
        }
        return query.toString();
    }

    public static Bundle decodeUrl(String s) {
        Bundle params = new Bundle();
        if (s != null) {
            // Splitting on & means an & inside a value must arrive percent-encoded. For example,
            // a=1&b=x%3Dy gives a mapped to 1 and b mapped to x=y, and URLDecoder also turns plus
            // signs into spaces.
            String array[] = s.split("&");
            for (String parameter : array) {
                // A pair without '=' gets an empty value; a value may itself contain '='.
                String v[] = parameter.split("=", 2);
                try {
                    params.putString(URLDecoder.decode(v[0], ENCODING), v.length > 1 ? URLDecoder.decode(v[1], ENCODING) : "");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return params;
    }


}
