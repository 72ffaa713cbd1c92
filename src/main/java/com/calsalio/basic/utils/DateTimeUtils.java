/*
 * Two time helpers. The first rewrites every "yyyy-MM-dd HH:mm:ss" substring of a text from UTC to
 * a fixed UTC+8 offset and leaves the rest of the text as it is. The second issues a blocking HTTP
 * HEAD request to the configured host and reads the server clock from the response's Date header.
 */
package com.calsalio.basic.utils;

import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 时间工具
 */
public class DateTimeUtils {

    /**
     * Not anchored, so it finds timestamps anywhere inside a longer text.
     */
    private static final Pattern DATE_TIME = Pattern.compile("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}");

    /**
     * 把文字中的 UTC 时间（yyyy-MM-dd HH:mm:ss）换成北京时间（UTC+8）
     */
    public static String utc2BeiJingTime(String text) {
        if (text == null) {
            return null;
        }
        // New formatters are created on every call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat bj = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // A fixed +8 hour offset with no daylight rules; a match at 16:30:00 becomes 00:30:00 on
        // the following day.
        bj.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        Matcher m = DATE_TIME.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String replacement = m.group();
            try {
                // The formatters are lenient by default, so an out-of-range field such as month 13
                // rolls into the next year instead of throwing.
                replacement = bj.format(utc.parse(m.group()));
            } catch (ParseException ignored) {
                // keeps the original text
            }
            // Matches that fail to parse keep their text, and appendTail then adds everything
            // after the last match.
            m.appendReplacement(sb, replacement);
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * 服务器当前时间（毫秒，取自服务器应答的 Date 头），取不到时为 null。会发网络请求，不要在主线程调用。
     */
    public static Long getNetTime() {
        try (Response response = OkHttpManager.getClient()
                .newCall(new Request.Builder().url(AppGlobalHost.getHost() + "/").head().build()).execute()) {
            // The Date header has one-second resolution, so the milliseconds part is always zero.
            Date date = response.headers().getDate("Date");
            return date == null ? null : date.getTime();
        } catch (Exception e) {
            return null;
        }
    }
}
