/*
 * Turns parameter maps into signed query strings and URLs, and builds the header set attached to
 * each request. buildQueryString and buildUrl add open_appid and the current timestamp to the
 * caller's map, sign it with signParams, store the result under "sign" and then write each entry
 * URL-encoded. signParams and signJsonParams build a key=value string in sorted key order, append
 * the app secret and hash it, so the digest does not depend on HashMap iteration order.
 */
package cn.jalvovio.core.lib.net;

import android.os.Build;
import android.text.TextUtils;

import cn.jalvovio.core.lib.MiaoCoreApplication;
import cn.jalvovio.core.lib.commons.Constants;
import cn.jalvovio.core.lib.utils.DeviceHex;
import cn.jalvovio.core.lib.utils.DeviceInfoUtil;
import cn.jalvovio.core.lib.utils.MiaoLog;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class NetUtils {
    private static final String CHARSET = "UTF-8";
    /**
     * Filled on the first getUserAgent call and returned from then on.
     */
    private static String userAgentCache;
    private static final String USER_AGENT_TEMPLATE = "Dalvik/2.1.0 (Linux; U; Android %s; %s %s/%s";
    /**
     * Lower-case hex alphabet used to render the MD5 digest in signJsonParams.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String buildQueryString(HashMap<String, Object> params) {
        // allParams is the caller's map, not a copy, so open_appid, timestamp and sign remain in
        // it after the call.
        HashMap<String, Object> allParams = params;
        allParams.put("open_appid", Constants.getAppId());
        allParams.put("timestamp", Long.valueOf(System.currentTimeMillis()));
        // signParams is evaluated before the put, so the signature covers every entry except sign
        // itself.
        allParams.put("sign", signParams(allParams));
        StringBuilder paramsStrBuilder = new StringBuilder();
        if (params != null && params.size() > 0) {
            MiaoLog.debug("NetUtils", "makeURL: " + params.toString());
            Iterator keyIterator = allParams.keySet().iterator();

            while (keyIterator.hasNext()) {
                String key = (String) keyIterator.next();
                // '&' goes only between pairs, so the string neither starts nor ends with a
                // separator.
                if (paramsStrBuilder.length() > 0) {
                    paramsStrBuilder.append('&');
                }
                paramsStrBuilder.append(key);
                paramsStrBuilder.append('=');
                try {
                    // If encoding throws, the raw String.valueOf text is appended instead, so one
                    // bad value does not abort the whole string.
                    paramsStrBuilder.append(URLEncoder.encode(String.valueOf(allParams.get(key)), "UTF-8"));
                } catch (Throwable e) {
                    e.printStackTrace();
                    paramsStrBuilder.append(String.valueOf(allParams.get(key)));
                }
            }
        }
        return paramsStrBuilder.toString();
    }

    public static String buildUrl(String baseUrl, HashMap<String, Object> params) {
        HashMap<String, Object> allParams = params;
        allParams.put("open_appid", Constants.getAppId());
        allParams.put("timestamp", Long.valueOf(System.currentTimeMillis()));
        allParams.put("sign", signParams(allParams));
        StringBuilder url = new StringBuilder(baseUrl);
        if (params != null && params.size() > 0) {
            MiaoLog.debug("NetUtils", "makeURL: " + params.toString());
            // A '?' is added only if the base has none, and each pair is prefixed with '&'; the
            // "?&" replace removes the extra one. For example, base "/list" with a=1 gives
            // "/list?&a=1…" and then "/list?a=1…", while a base already holding "?x=1" simply gets
            // "&a=1" appended.
            if (url.indexOf("?") < 0) {
                url.append('?');
            }

            Iterator keyIterator = allParams.keySet().iterator();

            while (keyIterator.hasNext()) {
                String key = (String) keyIterator.next();
                url.append('&');
                url.append(key);
                url.append('=');
                try {
                    url.append(URLEncoder.encode(String.valueOf(allParams.get(key)), "UTF-8"));
                } catch (Throwable e) {
                    e.printStackTrace();
                    url.append(String.valueOf(allParams.get(key)));
                }
            }
        }
        MiaoLog.debug("NetUtils", " url " + url.toString().replace("?&", "?"));
        return url.toString().replace("?&", "?");
    }


    /*
    获取请求头参数
     */
    public static HashMap<String, String> buildHeaders(long sequence) {
        // The header map is rebuilt on every call from the app id, the device identifiers from
        // DeviceInfoUtil and the cached user agent, and it declares a form-urlencoded UTF-8 body.
        HashMap<String, String> result = new HashMap<>();
        DeviceInfoUtil deviceInfoUtil = new DeviceInfoUtil(MiaoCoreApplication.getContext());
        result.put("open_appid", Constants.getAppId());
        result.put("plat", String.valueOf(1));
        result.put("sver", String.valueOf(15));
        result.put("gid", DeviceInfoUtil.getGid());
        result.put("sys", deviceInfoUtil.getSystemName());
        result.put("sysver", deviceInfoUtil.getSystemVersion());
        result.put("mfo", deviceInfoUtil.getManufacturer());
        result.put("mfov", deviceInfoUtil.getManufacturerVersion());
        if (!"-1".equals("-1")) {
            result.put("subversion", "-1");
        }
        result.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        result.put("User-Agent", getUserAgent());
        return result;
    }

    private static String getUserAgent() {
        // An empty Build.MODEL is replaced by "unknown". Model and brand are URL-encoded because
        // they are placed inside the header value.
        String deviceName = Build.MODEL;
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = "unknown";
        }

        // The string is formatted once and then reused for every later request in the process.
        if (TextUtils.isEmpty(userAgentCache)) {
            userAgentCache = String.format("Dalvik/2.1.0 (Linux; U; Android %s; %s %s/%s",
                    Build.VERSION.RELEASE, URLEncoder.encode(deviceName), URLEncoder.encode(Build.BRAND), Build.VERSION.INCREMENTAL);
        }

        return userAgentCache;
    }

    public static String signParams(HashMap<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        Set<String> keySet = params.keySet();
        List<String> keyList = new ArrayList<>(keySet);
        // Keys are sorted so the signed string has a fixed order; for example, {b=2, a=1} with
        // secret S is hashed as "a=1&b=2S".
        Collections.sort(keyList);
        for (int i = 0; i < keyList.size(); i++) {
            // Keys containing "ecg_img" are left out of the signature but are still sent with the
            // request.
            if (keyList.get(i) == null || !keyList.get(i).contains("ecg_img")) { // ecg_img 相关字段不参与签名
                // Only values that print as "" are skipped; a null value prints as "null" and is
                // signed as such.
                if (!TextUtils.isEmpty(String.valueOf(params.get(keyList.get(i))))) {
                    if (sb.length() != 0) {
                        sb.append("&");
                    }
                    sb.append(keyList.get(i));
                    sb.append("=");
                    sb.append(params.get(keyList.get(i)));
                }
            }
        }
        // The secret is appended with no separator, directly after the last value.
        sb.append(Constants.getAppSecret());
        String md5 = "";


        // Any failure leaves md5 as "", so the method returns an empty signature rather than
        // throwing.
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(sb.toString().getBytes("utf-8"));
            md5 = new String(DeviceHex.encodeHex(bytes));
        } catch (Exception e) {
        }
        return md5.toUpperCase();
    }

    public static String signJsonParams(JSONObject json) {
        MiaoLog.e("sign ", "params===== " + json);
        StringBuilder sb = new StringBuilder();
        // A null object yields "" after being logged.
        if (json == null) {
            return "";
        }
        Iterator<String> keys = json.keys();
        List<String> keyList = new ArrayList<>();
        while (keys.hasNext()) {
            keyList.add(keys.next());
        }
        Collections.sort(keyList);
        for (int i = 0; i < keyList.size(); i++) {
            // optString returns "" for missing or empty values, which are skipped. A present
            // signtype key is signed like any other field.
            if (!TextUtils.isEmpty(json.optString(keyList.get(i)))) {
                if (sb.length() != 0) {
                    sb.append("&");
                }
                sb.append(keyList.get(i));
                sb.append("=");
                sb.append(json.optString(keyList.get(i)));
            }
        }

        sb.append(Constants.getAppSecret());
        String md5 = "";
        /**
         * 默认开启md5签名
         */
        MiaoLog.e("sign ", "signtype===== " + json.optInt("signtype", 1));
        // signtype 1, also the default when the key is absent, selects upper-case MD5 hex.
        if (json.optInt("signtype", 1) == 1) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] bytes = sb.toString().getBytes("utf-8");
                byte[] mdResut = md.digest(bytes);
                int j = mdResut.length;
                char str[] = new char[j * 2];
                int k = 0;
                for (int i = 0; i < j; i++) {
                    byte byte0 = mdResut[i];
                    // The byte widens with sign extension, and >>> 4 & 0xf keeps just the high
                    // nibble: 0xA3 (-93) becomes 0xFFFFFFA3, then 0x0FFFFFFA, then 0xA, giving
                    // "a3".
                    str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
                    str[k++] = HEX_DIGITS[byte0 & 0xf];
                }
                md5 = new String(str);
            } catch (Exception e) {

            }
        } else if (json.optInt("signtype", 1) == 2) {
            try {
                MessageDigest sha = MessageDigest.getInstance("SHA-256");
                sha.update(sb.toString().getBytes("UTF-8"));
                byte[] mdResut = sha.digest();
                StringBuffer hexValue = new StringBuffer();
                for (int i = 0; i < mdResut.length; i++) {
                    int val = (mdResut[i]) & 0xff;
                    // Pads single-digit values, so 0x0b renders as "0b" and the result always has
                    // two characters per byte.
                    if (val < 16) {
                        hexValue.append("0");
                    }
                    hexValue.append(Integer.toHexString(val));
                }
                String digest = hexValue.toString();
                return digest;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        MiaoLog.e("sign ", "sign===== " + md5.toUpperCase());
        // Any other signtype, or a failed SHA-256 digest, reaches this point with md5 still "" and
        // returns "".
        return md5.toUpperCase();
    }

}
