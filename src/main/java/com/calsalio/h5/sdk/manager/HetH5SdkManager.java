/*
 * Is the single app-wide entry point of the H5 module. It passes package downloads to
 * H5DownManager, deletes the web cache folder, and forwards location requests to a provider that
 * the app may set.
 */
package com.calsalio.h5.sdk.manager;

import android.content.Context;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.callback.ILocationCallback;
import com.calsalio.h5.sdk.down.H5DownManager;
import com.calsalio.h5.sdk.utils.H5FileUtils;

import java.io.File;

/**
 * H5 模块对应用的入口：取设备页面包、用户位置的来源、清网页缓存
 */
public class HetH5SdkManager {

    /**
     * 应用提供的用户位置：type 为坐标类型，isForeign 为是否境外，结果交给 callback
     */
    public interface UserLocationProvider {
        void requestLocation(String type, boolean isForeign, ILocationCallback callback);
    }

    private static final HetH5SdkManager INSTANCE = new HetH5SdkManager();

    /**
     * Null until setUserLocation is called.
     */
    private UserLocationProvider userLocation;

    public static HetH5SdkManager getInstance() {
        return INSTANCE;
    }

    public void setUserLocation(UserLocationProvider userLocation) {
        this.userLocation = userLocation;
    }

    /**
     * 向应用要用户位置；应用没有提供位置时返回 false
     */
    public boolean requestUserLocation(String type, boolean isForeign, ILocationCallback callback) {
        // When this returns false the callback is never called, so the caller must handle the
        // missing provider itself.
        if (userLocation == null) {
            return false;
        }
        userLocation.requestLocation(type, isForeign, callback);
        return true;
    }

    /**
     * 下载设备的页面包，结果以 H5DownManager 的 RxManage 事件发出
     */
    public void getH5Plug(Context context, DeviceBean deviceBean) {
        H5DownManager.getInstance().download(deviceBean, context);
    }

    /**
     * 清掉网页缓存目录
     */
    public void clearCache(Context context) {
        File dir = new File(H5FileUtils.getCachePath(context));
        H5FileUtils.deleteDir(dir);
    }
}
