package com.calsalio.log.statistic;

import android.content.Context;
import android.os.SystemClock;

import com.calsalio.log.HetLogBean;
import com.calsalio.log.HetLogRecord;
import com.calsalio.log.Logc;
import com.calsalio.log.save.LogConstant;
import com.calsalio.log.save.impl.HetLogWriterImpl;
import com.calsalio.log.utils.Base64Util;
import com.google.gson.Gson;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * App statistics: events (with duration or parameters), page and fragment visits, sessions and
 * exceptions. Each record is one line of JSON, written through HetLogWriterImpl into the event
 * files (events), the access files (pages, sessions) or the error files (exceptions), from where
 * the log upload service sends them. Records made before start are dropped.
 * A session ends with endSession or after the session interval passes without a record; the next
 * record opens a new one.
 */
public class StatisticManager {

    /**
     * Records are written as they happen.
     */
    public static final int DEFAULT_STATISTIC_TYPE = 1;

    private static final Gson gson = new Gson();

    private static Context context;
    private static String appId;
    private static int statisticType = DEFAULT_STATISTIC_TYPE;
    private static int channelId;
    private static String netIp;
    private static long sessionIntervalMs = 30_000L;
    private static String sessionId;
    private static long sessionStart;
    private static long lastRecordTime;
    private static final Map<String, Long> eventStarts = new HashMap<>();

    /**
     * Starts statistics: sets the log root if HetLogRecord has none, opens a session and records
     * the launch (firstLaunch true on the first launch after install).
     */
    public static synchronized void start(Context ctx, String appId, int statisticType, boolean firstLaunch) {
        if (ctx == null) {
            return;
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        StatisticManager.appId = appId;
        StatisticManager.statisticType = statisticType;
        if (HetLogRecord.getInstance().getRootDir() == null) {
            HetLogRecord.getInstance().init(context);
        }
        Map<String, Object> launch = record("launch");
        launch.put("firstLaunch", firstLaunch);
        write(launch, LogConstant.TYPE_ACCESS);
    }

    public static synchronized void setSessionInterval(long second) {
        if (second > 0) {
            sessionIntervalMs = second * 1000L;
        }
    }

    public static synchronized void setChannelId(int id) {
        channelId = id;
    }

    public static synchronized void setNetIp(String ip) {
        netIp = ip;
    }

    /**
     * Ends the current session, recording how long it lasted.
     */
    public static synchronized void endSession() {
        if (context == null || sessionId == null) {
            return;
        }
        Map<String, Object> end = new LinkedHashMap<>(base("sessionEnd"));
        end.put("duration", Math.min(now(), lastRecordTime + sessionIntervalMs) - sessionStart);
        write(end, LogConstant.TYPE_ACCESS);
        sessionId = null;
    }

    public static void onEvent(String eventId) {
        recordEvent(eventId, -1, null);
    }

    /**
     * Marks the start of a timed event; onEventStop records it with the time between.
     */
    public static synchronized void onEventStart(String eventId) {
        if (eventId != null) {
            eventStarts.put(eventId, now());
        }
    }

    /**
     * Records the event started by onEventStart with its duration; without a start nothing is
     * recorded.
     */
    public static void onEventStop(String eventId) {
        Long start;
        synchronized (StatisticManager.class) {
            start = eventStarts.remove(eventId);
        }
        if (start != null) {
            recordEvent(eventId, now() - start, null);
        }
    }

    public static void recordEventDuration(String eventName, long duration) {
        recordEvent(eventName, duration, null);
    }

    public static void recordEventDurationDetails(String eventName, long duration, HashMap<String, String> details) {
        recordEvent(eventName, duration, details);
    }

    public static void recordEventParams(String eventName, HashMap<String, String> params) {
        recordEvent(eventName, -1, params);
    }

    public static synchronized void recordCustomEvent(String eventName, HashMap<String, String> params) {
        if (context == null || eventName == null) {
            return;
        }
        Map<String, Object> map = record("custom");
        map.put("eventId", eventName);
        map.put("params", params);
        write(map, LogConstant.TYPE_EVENT);
    }

    public static void recordPageName(String name) {
        recordAccess("page", name);
    }

    public static void recordFragmentName(String name) {
        recordAccess("fragment", name);
    }

    /**
     * Writes an error record with the exception's message and its stack (Base64).
     */
    public static synchronized void reportException(Throwable t) {
        if (context == null || t == null) {
            return;
        }
        StringWriter stack = new StringWriter();
        t.printStackTrace(new PrintWriter(stack));
        HetLogBean bean = HetLogWriterImpl.getInstance().createLogBean();
        bean.setTag("Exception");
        bean.setErrorDesc(String.valueOf(t));
        bean.setContent(Base64Util.encode(stack.toString()));
        HetLogWriterImpl.getInstance().write(gson.toJson(bean), LogConstant.TYPE_ERROR);
    }

    private static synchronized void recordEvent(String eventId, long duration, Map<String, String> params) {
        if (context == null || eventId == null) {
            return;
        }
        Map<String, Object> map = record("event");
        map.put("eventId", eventId);
        if (duration >= 0) {
            map.put("duration", duration);
        }
        if (params != null) {
            map.put("params", params);
        }
        write(map, LogConstant.TYPE_EVENT);
    }

    private static synchronized void recordAccess(String type, String name) {
        if (context == null || name == null) {
            return;
        }
        Map<String, Object> map = record(type);
        map.put("name", name);
        write(map, LogConstant.TYPE_ACCESS);
    }

    /**
     * The common fields of a record, opening a new session when none is open or the last one
     * timed out.
     */
    private static Map<String, Object> record(String type) {
        long now = now();
        if (sessionId == null || now - lastRecordTime > sessionIntervalMs) {
            sessionId = UUID.randomUUID().toString();
            sessionStart = now;
        }
        lastRecordTime = now;
        return base(type);
    }

    private static Map<String, Object> base(String type) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type);
        map.put("time", Logc.getLogTime());
        map.put("appId", appId);
        map.put("channelId", channelId);
        map.put("statisticType", statisticType);
        map.put("sessionId", sessionId);
        map.put("netIp", netIp);
        return map;
    }

    private static void write(Map<String, Object> map, int type) {
        HetLogWriterImpl.getInstance().write(gson.toJson(map), type);
    }

    private static long now() {
        return SystemClock.elapsedRealtime();
    }
}
