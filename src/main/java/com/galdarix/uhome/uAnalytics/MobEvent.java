/*
 * Static front end that forwards analytics calls to AnalyticsAgent. Most methods wrap the call in
 * an AnalyticsTask and post it to one background HandlerThread, so calls return at once and run
 * one at a time in the order they were posted. flush and reportException call the agent directly
 * on the caller thread. setLogEnabled switches the logger on the caller thread. onEventAtFront
 * jumps ahead of everything already queued.
 */
package com.galdarix.uhome.uAnalytics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.galdarix.uhome.analytics.core.AnalyticsAgent;
import com.galdarix.uhome.analytics.core.AnalyticsLogger;
import com.galdarix.uhome.analytics.core.AnalyticsTask;

import java.util.HashMap;
import java.util.Map;

public class MobEvent {
    /**
     * Handler bound to the single background looper; every queued analytics call goes through it,
     * which is what keeps them serialized in posting order.
     */
    private static Handler workHandler;

    /**
     * Starts a HandlerThread named MobEvent and binds the handler to its looper; getLooper waits
     * until the thread's looper exists, so the handler can accept posts right away.
     */
    private static void initHandler() {
        HandlerThread t = new HandlerThread("MobEvent");
        t.start();
        workHandler = new Handler(t.getLooper());
    }

    static {
        // Runs when the class loads, before SDK_VERSION is assigned, so workHandler is set before
        // any static method can post to it.
        initHandler();
    }

    /**
     * SDK版本号
     **/
    public static final String SDK_VERSION = BuildConfig.LIBRARY_VERSION + "_" + BuildConfig.BUILD_TIME;

    /**
     * 启动session。
     *
     * @param context
     */
    public static void startSession(final Context context) {
        // The anonymous task captures context and is built with workHandler; its run body calls
        // the agent on the worker thread, not on the caller's.
        AnalyticsTask task = new AnalyticsTask(context, workHandler) {
            @Override
            public void run() {
                AnalyticsAgent.startSession(context);
            }
        };
        // Returns as soon as the task is queued; the session actually starts later on the worker
        // thread.
        workHandler.post(task);
    }

    /**
     * 主动结束session。
     *
     * @param context
     */
    public static void endSession(final Context context) {
        AnalyticsTask task = new AnalyticsTask(context, workHandler) {
            @Override
            public void run() {
                AnalyticsAgent.endSession(context);
            }
        };
        workHandler.post(task);
    }


    /**
     * 统计指定事件
     *
     * @param context
     * @param id
     */
    public static void onEvent(Context context, String id) {
        // Example: onEvent(ctx, "t_user_click") becomes onEventWithCount with count 1, then
        // onEventWithParamsAndCount with a null map, and finally AnalyticsAgent.onEvent(ctx,
        // "t_user_click", null, 1) on the worker.
        onEventWithCount(context, id, 1);
    }

    /**
     * 根据预定义事件ID及每次点击次数，累计事件数据
     *
     * @param context
     * @param id
     */
    public static void onEventWithCount(Context context, String id, int count) {
        onEventWithParamsAndCount(context, id, null, count);
    }

    /**
     * 事件后面附带事件属性
     */
    public static void onEventWithParams(Context context, String id, Map<String, String> kv) {
        onEventWithParamsAndCount(context, id, kv, 1);
    }

    /**
     * 事件后面附带事件属性，累加点击次数
     */
    public static void onEventWithParamsAndCount(final Context context, final String id, final Map<String, String> kv, final int count) {
        // kv is captured by reference and not copied here, so changing the map after this call but
        // before the task runs changes what reaches AnalyticsAgent.onEvent.
        AnalyticsTask task = new AnalyticsTask(context, workHandler) {
            @Override
            public void run() {
                AnalyticsAgent.onEvent(context, id, kv, count);
            }
        };
        workHandler.post(task);
    }

    /**
     * 统计key对应的事件
     */
    public static void onKeyValueEvent(final Context context, final String key,
                                       final String value) {
        AnalyticsTask task = new AnalyticsTask(context, workHandler) {
            @Override
            public void run() {
                AnalyticsAgent.onKeyValueEvent(context, key, value);
            }
        };
        workHandler.post(task);
    }

    /**
     * 事件结束
     */
    public static void onKeyValueEventEnd(final Context context, final String key, final String value) {
        AnalyticsTask task = new AnalyticsTask(context, workHandler) {
            @Override
            public void run() {
                AnalyticsAgent.onKeyValueEventEnd(context, key, value);
            }
        };
        workHandler.post(task);
    }


    /**
     * 打开log开关
     */
    public static void setLogEnabled(Context context, Boolean debug) {
        // The posted task has an empty run body; the logger switch itself happens below, on the
        // caller thread.
        AnalyticsTask task = new AnalyticsTask(context, workHandler) {
            @Override
            public void run() {
            }
        };
        workHandler.post(task);
        // Applied synchronously, so it can take effect before tasks already queued on the worker
        // run; a null debug throws when it is unboxed.
        AnalyticsLogger.setEnabled(context, debug.booleanValue());
    }

    /**
     * 捕获程序未处理的异常
     *
     * @param context
     */
    public static void onError(final Context context, final Throwable exception) {
        AnalyticsTask task = new AnalyticsTask(context, workHandler) {
            @Override
            public void run() {
                // Sends an empty message together with the Throwable, whereas reportError sends
                // the message with a null Throwable.
                AnalyticsAgent.reportError(context, "", exception);
            }
        };
        workHandler.post(task);
    }

    /**
     * 用户自定义的错误信息上报
     *
     * @param context
     */
    public static void reportError(final Context context, final String error) {
        AnalyticsTask task = new AnalyticsTask(context, workHandler) {
            @Override
            public void run() {
                AnalyticsAgent.reportError(context, error, (Throwable) null);
            }
        };
        workHandler.post(task);
    }

    /**
     * 立即上传统计数据
     *
     * @param context
     */
    public static void uploadNow(final Context context) {
        AnalyticsTask task = new AnalyticsTask(context, workHandler) {
            @Override
            public void run() {
                AnalyticsAgent.uploadNow(context);
            }
        };
        workHandler.post(task);
    }


    /**
     * 记录经纬度位置
     */
    public static void onLocation(final Context context, final double latitude, final double longitude) {
        AnalyticsTask task = new AnalyticsTask(context, workHandler) {
            @Override
            public void run() {
                AnalyticsAgent.onLocation(context, latitude, longitude);
            }
        };
        workHandler.post(task);
    }


    public static void onPageStart(final Context context, final String pageName) {
        AnalyticsTask task = new AnalyticsTask(context, workHandler) {
            @Override
            public void run() {
                AnalyticsAgent.onPageStart(context, pageName);
            }
        };
        workHandler.post(task);
    }

    public static void onPageEnd(final Context context, final String pageName) {
        AnalyticsTask task = new AnalyticsTask(context, workHandler) {
            @Override
            public void run() {
                AnalyticsAgent.onPageEnd(context, pageName);
            }
        };
        workHandler.post(task);
    }

    /**
     * 立即持久化当前的统计数据。
     *
     * @param context
     */
    public static void flush(Context context) {
        // Runs on the caller thread without queuing, so it does not wait for tasks still pending
        // on the worker.
        AnalyticsAgent.flush(context);
    }

    /**
     * 捕获程序未处理的异常。
     *
     * @param context
     * @param t
     */
    public static void reportException(Context context, Throwable t) {
        // Both calls run directly on the caller thread rather than on the worker, and flush comes
        // only after the report call has returned.
        AnalyticsAgent.reportException(context, t);
        AnalyticsAgent.flush(context);
    }


    /**
     * 返回SDK版本号
     */
    public static String getVersion(final Context context) {
        // The task posted here does nothing; the returned value is the constant SDK_VERSION, which
        // is the library version and the build time joined by an underscore.
        AnalyticsTask task = new AnalyticsTask(context, workHandler) {
            @Override
            public void run() {
            }
        };
        workHandler.post(task);

        return SDK_VERSION;
    }

    /**
     * 设置用户ID
     */
    public static void setUserId(final Context context, final String userId) {
        AnalyticsTask task = new AnalyticsTask(context, workHandler) {
            @Override
            public void run() {
                // setUserId and setLogLevel still go through the queue, so they take effect only
                // after the events queued before them have run.
                AnalyticsAgent.setUserId(userId);
            }
        };
        workHandler.post(task);
    }

    /**
     * 设置日志级别
     */
    public static void setLogLevel(final Context context, final LogLevel logLevel) {
        AnalyticsTask task = new AnalyticsTask(context, workHandler) {
            @Override
            public void run() {
                AnalyticsAgent.setLogLevel(logLevel);
            }
        };
        workHandler.post(task);
    }

    /**
     * 事件插入到队列最前面处理
     */
    protected static void onEventAtFront(final Context context, final String eventId, final HashMap<String, String> arrayList) {
        AnalyticsTask task = new AnalyticsTask(context, workHandler) {
            @Override
            public void run() {
                AnalyticsAgent.onEventWithParams(context, eventId, arrayList);
            }
        };
        // Placed ahead of all queued tasks instead of at the end, so this event runs next on the
        // worker even if other calls were posted earlier.
        workHandler.postAtFrontOfQueue(task);
    }
}
