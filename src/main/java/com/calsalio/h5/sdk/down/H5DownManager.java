/*
 * A lazily created singleton wraps each request in an H5DownTask, adds it to a running list and
 * runs it on a cached thread pool built on demand. The three public entry points differ only in
 * where the task reports, and each passes the caller's context as the current activity when it is
 * one. Package-private helpers store the page record in shared preferences under the product id
 * and post the outcome events. release cancels tasks and shuts the pool, which the next start
 * recreates.
 */
package com.calsalio.h5.sdk.down;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.h5.sdk.bean.H5DevicePageMessBean;
import com.calsalio.h5.sdk.biz.HetH5SdkBaseManager;
import com.calsalio.h5.sdk.down.bean.H5DownBean;
import com.calsalio.library.hfive.callback.H5Callback;
import com.calsalio.library.hfive.callback.OnHFiveListener;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 设备 H5 控制页面包的下载：向云端查产品的最新页面包，本地没有或版本不同时下载 zip 并解压到
 * 应用目录，得到含 index.html 的本地页面目录。结果交给调用方的监听，并以 RxManage 事件
 * {@link #EVENT_SUCCESS}+产品号（{@link H5DevicePageMessBean}）/ {@link #EVENT_FAILED}+产品号 发出。
 * 查询失败而本地已有页面时使用本地页面。
 */
public class H5DownManager {

    public static final String EVENT_SUCCESS = "HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS";
    public static final String EVENT_FAILED = "HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED";
    private static final String PREF = "h5_plug_record";

    /**
     * Built on the first getInstance call; the static synchronized method keeps two threads from
     * making two managers.
     */
    private static H5DownManager instance;

    /**
     * Replaced whenever it is null or shut down, so a release does not leave the manager unusable.
     */
    private ExecutorService executor;
    /**
     * CopyOnWriteArrayList lets cancelAll iterate while worker threads remove finished tasks, with
     * no ConcurrentModificationException.
     */
    private final List<H5DownTask> running = new CopyOnWriteArrayList<>();

    public static synchronized H5DownManager getInstance() {
        if (instance == null) {
            instance = new H5DownManager();
        }
        return instance;
    }

    /**
     * Shares the instance lock with release, so the check and creation never interleave with
     * release's shutdown and reset.
     */
    private synchronized ExecutorService executor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    /**
     * 下载设备的页面包，结果只以 RxManage 事件发出；context 为界面时由它显示进度和更新提示
     */
    public void download(DeviceBean device, Context context) {
        H5DownTask task = new H5DownTask(this, device, context);
        // Only an Activity is passed on as current activity; an application context still runs the
        // task without one.
        if (context instanceof Activity) {
            task.setCurrentActivity((Activity) context);
        }
        start(task);
    }

    /**
     * 下载设备的页面包，结果交给 listener（其 IH5DownListener 收到开始、进度、新版本和完成）
     */
    public void open(DeviceBean device, OnHFiveListener<H5DownBean> listener) {
        H5DownTask task = new H5DownTask(this, device, listener);
        // listener must not be null, since getContext is called on it before the task exists.
        if (listener.getContext() instanceof Activity) {
            task.setCurrentActivity((Activity) listener.getContext());
        }
        start(task);
    }

    /**
     * 下载设备的页面包，结果交给 callback（其 H5UpdateListener 收到开始、进度、新版本和完成）
     */
    public void load(DeviceBean device, H5Callback<H5DownBean> callback) {
        H5DownTask task = new H5DownTask(this, device, callback);
        if (callback.getContext() instanceof Activity) {
            task.setCurrentActivity((Activity) callback.getContext());
        }
        start(task);
    }

    /**
     * Added before submission and removed in finally, so the task stays listed for its whole run,
     * even when run throws.
     */
    private void start(H5DownTask task) {
        running.add(task);
        executor().execute(() -> {
            try {
                task.run();
            } finally {
                running.remove(task);
            }
        });
    }

    /**
     * Runs extra package work on the same pool, recreating it after a release just as start does.
     */
    void execute(Runnable r) {
        executor().execute(r);
    }

    /** 取消进行中的下载（已取消的不再回调） */
    public void cancelAll() {
        // Iterates a snapshot, so tasks that finish meanwhile are still told to cancel and tasks
        // started afterwards are not.
        for (H5DownTask task : running) {
            task.cancel();
        }
    }

    /** 取消下载并停掉下载线程 */
    public synchronized void release() {
        // Cancels first so tasks get the cancel call before shutdownNow interrupts their threads;
        // nulling the field lets the next start build a fresh pool.
        cancelAll();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** 本地已有的产品页面（目录还在时），没有时为 null */
    public H5DevicePageMessBean getLocalPage(Context context, int productId) {
        // The key is the product id as text, for example product 1024 reads key "1024"; a missing
        // key gives null.
        String json = prefs(context).getString(String.valueOf(productId), null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        H5DevicePageMessBean bean = GsonUtil.getInstance().toObject(json, H5DevicePageMessBean.class);
        // A record whose directory lost index.html gives null, though the stale entry stays in
        // preferences.
        if (bean == null || TextUtils.isEmpty(bean.getH5LocalPathUrl())
                || !new File(bean.getH5LocalPathUrl(), "index.html").isFile()) {
            return null;
        }
        return bean;
    }

    void saveLocalPage(Context context, H5DevicePageMessBean bean) {
        // A later save for the same product replaces the earlier record; apply updates the
        // in-memory preferences at once, so getLocalPage sees it straight away.
        prefs(context).edit().putString(String.valueOf(bean.getProductId()), GsonUtil.getInstance().toJson(bean)).apply();
    }

    void postSuccess(H5DevicePageMessBean bean) {
        // The event name is the constant with the product id appended, for example product 12
        // gives HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS12, so subscribers listen per product.
        RxManage.getInstance().post(EVENT_SUCCESS + bean.getProductId(), bean);
    }

    void postFailed(int productId, String msg) {
        // Failure carries only the message text, not a bean.
        RxManage.getInstance().post(EVENT_FAILED + productId, msg);
    }

    /**
     * Null until HetH5SdkBaseManager.init or setAppSign has set it.
     */
    static String appSign() {
        return HetH5SdkBaseManager.getInstance().getAppSign();
    }

    private static SharedPreferences prefs(Context context) {
        // Always opens the file through the application context under one fixed name, so any
        // context passed in reaches the same records.
        return context.getApplicationContext().getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }
}
