/*
 * Collects business parameters in a sorted map. Only when getParams is called does it add the
 * common parameters and the signature, and it does so on a copy, so building leaves the builder
 * unchanged. Flags set through the fluent setters decide which common parameters appear; sign and
 * signget exclude each other, and fixConfig may rewrite the path and method from per-API settings.
 * buildParts reuses getParams for multipart requests but takes only the common keys from it, next
 * to the form fields and files kept in their own lists.
 */
package com.calsalio.basic.data.api.token;

import android.text.TextUtils;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.ComParamContact;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.utils.MD5;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 组装请求参数：业务参数加上公共参数 appId、timestamp（服务器时间，毫秒）、accessToken，
 * 以及签名 sign。
 * <p>
 * 签名：把除 sign 以外的全部参数按键名排序，连成 {@code k1=v1&k2=v2...}，
 * 计算 {@code MD5(METHOD + path + "?" + 参数串 + "&" + AppSecret)}（32位小写），
 * METHOD 为 POST（{@link #sign(boolean)}）或 GET（{@link #signget(boolean)}），
 * path 为 {@link #setPath(String)} 给出的接口路径（以 / 开头）。
 */
public class HetParamsMerge {

    /**
     * A repeated key keeps only its last value, so adding the same key twice sends and signs one
     * entry.
     */
    private final TreeMap<String, String> params = new TreeMap<>();
    /**
     * Multipart text fields are kept apart from params, so they enter the signature only if the
     * same key is also added with add.
     */
    private final List<String[]> parts = new ArrayList<>();
    private final List<MultipartBody.Part> fileParts = new ArrayList<>();
    private String url;
    /**
     * Starts empty rather than null so the signed string never contains "null" when no path was
     * set.
     */
    private String path = "";
    private boolean https = true;
    private boolean sign;
    private boolean signGet;
    private boolean timeStamp;
    private boolean accessToken;
    private boolean needAppId;

    public HetParamsMerge() {
    }

    /**
     * @param url 完整地址（host + path），path 取其中的路径部分
     */
    public HetParamsMerge(String url) {
        this.url = url;
        setPath(pathOf(url));
    }

    public HetParamsMerge add(String key, String value) {
        if (key != null) {
            // A null value becomes an empty string so the signed string shows "key=" instead of
            // "key=null". A null key is dropped because a naturally ordered TreeMap rejects it.
            params.put(key, value == null ? "" : value);
        }
        return this;
    }

    public HetParamsMerge addMap(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                add(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public HetParamsMerge addAll(Map<String, String> map) {
        return addMap(map);
    }

    /**
     * 添加一个 multipart 表单字段（{@link #buildParts()} 用）
     */
    public HetParamsMerge addPart(String key, String value) {
        parts.add(new String[]{key, value == null ? "" : value});
        return this;
    }

    /**
     * 添加一个 multipart 文件（{@link #buildParts()} 用）
     *
     * @param mediaType 为 null 时按 application/octet-stream
     */
    public HetParamsMerge addFile(String key, File file, String mediaType) {
        MediaType type = MediaType.parse(mediaType == null ? "application/octet-stream" : mediaType);
        // The file must be non-null, since its name becomes the part's file name.
        fileParts.add(MultipartBody.Part.createFormData(key, file.getName(), RequestBody.create(type, file)));
        return this;
    }

    /**
     * 添加 multipart 字节数据（文件名 streamfile.png）
     */
    public HetParamsMerge addBytes(String key, byte[] bytes) {
        fileParts.add(MultipartBody.Part.createFormData(key, "streamfile.png",
                RequestBody.create(MediaType.parse("application/octet-stream"), bytes)));
        return this;
    }

    public HetParamsMerge setPath(String path) {
        this.path = path == null ? "" : path;
        return this;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public HetParamsMerge isHttps(boolean https) {
        this.https = https;
        return this;
    }

    public boolean isHttps() {
        return https;
    }

    /** 按 POST 签名 */
    public HetParamsMerge sign(boolean sign) {
        this.sign = sign;
        // Turning one signing mode on turns the other off, so at most one of sign and signGet is
        // true. Turning it off leaves the other as it was.
        if (sign) {
            signGet = false;
        }
        return this;
    }

    /** 按 GET 签名 */
    public HetParamsMerge signget(boolean sign) {
        this.signGet = sign;
        if (sign) {
            this.sign = false;
        }
        return this;
    }

    public HetParamsMerge timeStamp(boolean timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    public HetParamsMerge accessToken(boolean accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public HetParamsMerge needAppId(boolean needAppId) {
        this.needAppId = needAppId;
        return this;
    }

    /**
     * 按接口配置（AppNetDelegate.setGetApi/setPostApi）改写路径和签名方式，config 为 null 时不变
     */
    public HetParamsMerge fixConfig(AppNetDelegate.ApiConfig config) {
        if (config == null) {
            return this;
        }
        if (!TextUtils.isEmpty(config.getPath())) {
            setPath(config.getPath());
        }
        // Keeps any signing already requested and adds it when the config forces it; the method
        // then follows the config, so sign(true) with a GET config becomes signget(true). A config
        // that is neither GET nor POST leaves both flags unchanged.
        boolean signed = sign || signGet || config.isForceSignature();
        if (config.isGet()) {
            signget(signed);
        } else if (config.isPost()) {
            sign(signed);
        }
        return this;
    }

    /**
     * 最终的请求参数（含公共参数和签名）
     */
    public TreeMap<String, String> getParams() {
        // Works on a copy so repeated calls do not pile up common parameters; a sign key given
        // through add is overwritten below.
        TreeMap<String, String> result = new TreeMap<>(params);
        boolean signed = sign || signGet;
        // appId is added when requested, when signing, or on the open platform, and never when
        // APPID is empty.
        if ((needAppId || signed || AppNetDelegate.IS_OPEN_PLATFORM) && !TextUtils.isEmpty(AppConstant.APPID)) {
            result.put(ComParamContact.Common.APP_ID, AppConstant.APPID);
        }
        // Signing always brings a timestamp, because the timestamp is part of the signed string.
        if (timeStamp || signed) {
            result.put(ComParamContact.Common.TIMESTAMP, String.valueOf(TokenManager.getInstance().getTimestamp()));
        }
        // forceAccessToken adds the token to every request. With no stored credential or an empty
        // token the key is left out and the request still goes out.
        if (accessToken || AppNetDelegate.forceAccessToken) {
            AuthModel auth = TokenManager.getInstance().getAuthModel();
            if (auth != null && !TextUtils.isEmpty(auth.getAccessToken())) {
                result.put(ComParamContact.Common.ACCESS_TOKEN, auth.getAccessToken());
            }
        }
        if (signed) {
            // The signature is computed after appId, timestamp and accessToken are in place, so
            // they are covered. Example: params {b=2, a=1}, path "/v1/x" and POST hash
            // "POST/v1/x?a=1&b=2&" followed by the secret.
            result.put(ComParamContact.Common.SIGN, sign(signGet ? "GET" : "POST", path, result, AppConstant.APP_SECRET));
        }
        return result;
    }

    /**
     * multipart 请求的各部分：addPart 的字段、公共参数和签名（签名按 getParams 的全部参数计算），以及文件
     */
    public List<MultipartBody.Part> buildParts() {
        TreeMap<String, String> all = getParams();
        List<MultipartBody.Part> list = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // Form fields come first, in the order added; duplicate keys are kept.
        for (String[] p : parts) {
            list.add(MultipartBody.Part.createFormData(p[0], p[1]));
            names.add(p[0]);
        }
        String[] common = {ComParamContact.Common.APP_ID, ComParamContact.Common.TIMESTAMP,
                ComParamContact.Common.ACCESS_TOKEN, ComParamContact.Common.SIGN};
        for (String key : common) {
            // A common key is skipped when a form field with the same name already exists.
            // Business parameters from add never become parts; they only shape the signature.
            if (all.containsKey(key) && !names.contains(key)) {
                list.add(MultipartBody.Part.createFormData(key, all.get(key)));
            }
        }
        // File parts always go last.
        list.addAll(fileParts);
        return list;
    }

    /**
     * 签名算法（见类说明）
     */
    public static String sign(String method, String path, Map<String, String> params, String appSecret) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts the keys of whatever Map is passed. Skipping the sign key
        // means a map that already holds a signature hashes to the same value.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (ComParamContact.Common.SIGN.equals(e.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        // With no params the hashed string is method + path + "?&" + secret; a null secret counts
        // as empty.
        return MD5.encode(method + path + "?" + sb + "&" + (appSecret == null ? "" : appSecret));
    }

    private static String pathOf(String url) {
        if (url == null) {
            return "";
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int slash = url.indexOf('/', scheme + 3);
        return slash < 0 ? "/" : url.substring(slash);
    }
}
