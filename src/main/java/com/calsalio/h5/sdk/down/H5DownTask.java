/*
 * Runs one device's page-package check and download. run() asks the cloud for the latest package
 * and then takes one of three paths: it reuses the stored page, downloads when no page is stored,
 * or offers the new version through onNewVersion and downloads only if the handle's update() is
 * called. downloadAndOpen saves the zip, checks its MD5, unzips it, finds the page folder and
 * saves the page record through the manager. Results go out through succeed or fail, which report
 * to the manager and to any stored listener or callback, and both do nothing once cancel() has set
 * the volatile flag. Start, progress, version and completion events go to the callback's update
 * listener when it has one, and otherwise to the base class.
 */
package com.calsalio.h5.sdk.down;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.MD5;
import com.calsalio.h5.sdk.bean.H5DevicePageMessBean;
import com.calsalio.h5.sdk.bean.JsDeviceVersionBean;
import com.calsalio.h5.sdk.biz.HetH5SdkBaseManager;
import com.calsalio.h5.sdk.biz.OnH5DownloadListener;
import com.calsalio.h5.sdk.down.api.H5HttpApi;
import com.calsalio.h5.sdk.down.bean.H5DownBean;
import com.calsalio.h5.sdk.utils.H5FileUtils;
import com.calsalio.library.hfive.callback.H5Callback;
import com.calsalio.library.hfive.callback.OnH5UpdateHandle;
import com.calsalio.library.hfive.callback.OnHFiveListener;
import com.calsalio.library.hfive.update.H5UpdateListener;
import com.calsalio.log.Logc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 一个设备的页面包下载（见 {@link H5DownManager}），在下载线程上执行；开始、进度、新版本和完成
 * 经 {@link OnH5DownloadListener} 显示或转给调用方的监听。
 */
class H5DownTask extends OnH5DownloadListener {

    /** 查询页面包失败且本地没有页面 */
    static final int ERROR_QUERY = 1001;
    /** 下载或解压失败 */
    static final int ERROR_DOWNLOAD = 1002;

    private final String tag = HetH5SdkBaseManager.LOG_TAG_PREFIX + "H5DownTask";
    private final H5DownManager manager;
    private final DeviceBean device;
    /**
     * Set only by the listener constructor. With the Context constructor this and h5Callback both
     * stay null, so results reach only the manager.
     */
    private OnHFiveListener<H5DownBean> hFiveListener;
    private H5Callback<H5DownBean> h5Callback;
    /**
     * Volatile so that a cancel() from another thread is seen by the read loop in download and by
     * succeed and fail.
     */
    private volatile boolean cancelled;

    H5DownTask(H5DownManager manager, DeviceBean device, Context context) {
        super(context);
        this.manager = manager;
        this.device = device;
    }

    H5DownTask(H5DownManager manager, DeviceBean device, OnHFiveListener<H5DownBean> listener) {
        super(listener);
        this.manager = manager;
        this.device = device;
        this.hFiveListener = listener;
    }

    H5DownTask(H5DownManager manager, DeviceBean device, H5Callback<H5DownBean> callback) {
        // The callback supplies the context for the base class, and the callback itself is kept
        // for results and for updateListener().
        super(callback.getContext());
        this.manager = manager;
        this.device = device;
        this.h5Callback = callback;
    }

    void cancel() {
        cancelled = true;
    }

    void run() {
        // Captured once here and also passed to the later download that update() submits.
        Context app = context.getApplicationContext();
        int productId = device.getProductId();
        H5DevicePageMessBean local = manager.getLocalPage(app, productId);
        JsDeviceVersionBean remote;
        try {
            // Blocks this thread until the query Observable emits its first item. Type "0" asks
            // for the release package.
            ApiResult<JsDeviceVersionBean> result = H5HttpApi.getDeviceZix(String.valueOf(productId),
                    H5DownManager.appSign(), "0").toBlocking().first();
            // A missing response, an error code, missing data or an empty download URL all become
            // one IOException, so the catch below handles them the same way.
            if (result == null || !result.isOk() || result.getData() == null
                    || TextUtils.isEmpty(result.getData().getUrl())) {
                throw new IOException(result == null ? "empty response" : result.getCode() + " " + result.getMsg());
            }
            remote = result.getData();
        } catch (Exception e) {
            Logc.warn(tag, "query h5 package of " + productId + " failed: " + e);
            // A failed query still opens a stored page if there is one. ERROR_QUERY is reported
            // only when nothing is stored.
            if (local != null) {
                succeed(local);
            } else {
                fail(ERROR_QUERY, String.valueOf(e.getMessage()));
            }
            return;
        }
        if (local == null) {
            downloadAndOpen(app, remote);
        } else if (TextUtils.equals(local.getH5VersionNum(), remote.getH5VersionNum())) {
            succeed(local);
        } else {
            // Nothing is downloaded here. The download runs only if the handle's update() is
            // called, and it is then submitted through manager.execute rather than run inline.
            onNewVersion(remote, new OnH5UpdateHandle() {
                @Override
                public void update() {
                    manager.execute(() -> downloadAndOpen(app, remote));
                }
            });
        }
    }

    private void downloadAndOpen(Context app, JsDeviceVersionBean remote) {
        int productId = device.getProductId();
        onStart();
        H5DevicePageMessBean page;
        try {
            File zip = H5FileUtils.getZipFile(app, productId);
            download(remote.getUrl(), zip);
            // An empty MD5 from the server skips the check. Otherwise the hex strings are compared
            // ignoring case.
            if (!TextUtils.isEmpty(remote.getMd5()) && !remote.getMd5().equalsIgnoreCase(MD5.fileMD5(zip))) {
                throw new IOException("md5 mismatch of " + remote.getUrl());
            }
            File dir = H5FileUtils.getDevicePageDir(app, productId);
            H5FileUtils.unzip(zip, dir);
            // The zip is deleted only after a successful unzip. If an exception is thrown first,
            // the file stays where getZipFile put it.
            zip.delete();
            File pageDir = H5FileUtils.findPageDir(dir);
            if (pageDir == null) {
                throw new IOException("no index.html in " + remote.getUrl());
            }
            page = new H5DevicePageMessBean();
            page.setProductId(productId);
            page.setH5VersionNum(remote.getH5VersionNum());
            page.setLibVersion(remote.getLibVersion());
            page.setH5LocalPathUrl(pageDir.getAbsolutePath());
            // The saved path is the folder that findPageDir located, which may be a subfolder of
            // dir.
            manager.saveLocalPage(app, page);
        } catch (IOException e) {
            Logc.warn(tag, "download h5 package of " + productId + " failed: " + e);
            // onComplete is sent before fail, so a download that started with onStart is closed on
            // an I/O failure just as it is on success.
            onComplete();
            fail(ERROR_DOWNLOAD, String.valueOf(e.getMessage()));
            return;
        }
        onComplete();
        succeed(page);
    }

    private void download(String url, File file) throws IOException {
        try (Response response = OkHttpManager.getClient().newCall(new Request.Builder().url(url).get().build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            ResponseBody body = response.body();
            // contentLength is -1 when the length is unknown. In that case no progress is
            // reported, but the body is still saved.
            long total = body.contentLength();
            long read = 0;
            byte[] buf = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                int n;
                while ((n = in.read(buf)) > 0) {
                    // Checked after each read and before the write. The thrown IOException reaches
                    // downloadAndOpen's catch, whose fail call then returns early because of the
                    // flag.
                    if (cancelled) {
                        throw new IOException("cancelled");
                    }
                    out.write(buf, 0, n);
                    read += n;
                    if (total > 0) {
                        // Progress is a float percent: for example, 4096 of 8192 bytes read gives
                        // 4096 * 100 / 8192 = 50.0.
                        onProgress(read * 100f / total);
                    }
                }
            }
        }
    }

    private void succeed(H5DevicePageMessBean page) {
        // After cancel() no result is reported, not even to the manager.
        if (cancelled) {
            return;
        }
        // The manager is told first, then each stored listener or callback receives the same
        // H5DownBean.
        manager.postSuccess(page);
        H5DownBean bean = new H5DownBean(device, page);
        if (hFiveListener != null) {
            hFiveListener.onSucess(() -> bean);
        }
        if (h5Callback != null) {
            h5Callback.onSuccess(() -> bean);
        }
    }

    private void fail(int code, String msg) {
        if (cancelled) {
            return;
        }
        manager.postFailed(device.getProductId(), msg);
        if (hFiveListener != null) {
            hFiveListener.onFailed(code, msg);
        }
        if (h5Callback != null) {
            h5Callback.onFailed(code, msg);
        }
    }

    private H5UpdateListener updateListener() {
        // Null for the Context and listener constructors, so their events fall through to the base
        // class.
        return h5Callback == null ? null : h5Callback.getUpdateListener();
    }

    @Override
    protected void onStart() {
        if (updateListener() != null) {
            updateListener().onStart();
        } else {
            super.onStart();
        }
    }

    @Override
    protected void onProgress(float progress) {
        if (updateListener() != null) {
            updateListener().onProgress(progress);
        } else {
            super.onProgress(progress);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onNewVersion(JsDeviceVersionBean bean, OnH5UpdateHandle handle) {
        // When the callback has an update listener, that listener handles the version. The handle
        // first receives the base class's currentActivity.
        if (updateListener() != null) {
            handle.setActivity(currentActivity);
            updateListener().onVersion(bean, handle);
        } else {
            super.onNewVersion(bean, handle);
        }
    }

    @Override
    protected void onComplete() {
        if (updateListener() != null) {
            updateListener().onComplete();
        } else {
            super.onComplete();
        }
    }
}
