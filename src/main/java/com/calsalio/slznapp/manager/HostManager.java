/*
 * Holds the main, manager and H5 base URLs the app uses and switches them between test,
 * pre-release, release and a custom host. setHostType picks entries from three parallel arrays
 * indexed by the TYPE_ constants and also updates AppGlobalHost and AppConstant.hostType.
 * buildManagerUrl and buildH5Url prefix a path with the current manager or H5 host. The instance
 * starts on the test entries.
 */
package com.calsalio.slznapp.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * description: 域名管理
 */

public class HostManager {
    /**
     * These values index HOSTS, MANAGER_HOSTS and H5_HOSTS, so TYPE_TEST to TYPE_RELEASE must stay
     * 0 to 2; TYPE_CUSTOM has no array entry.
     */
    public static final int TYPE_TEST = 0;
    public static final int TYPE_PRE = 1;
    public static final int TYPE_RELEASE = 2;
    public static final int TYPE_CUSTOM = 3;

    /**
     * Source-retention annotation with no members; it adds no check at compile or run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HostType {}

    /**
     * Public and mutable; setHostType(TYPE_CUSTOM) reads it at the moment of the call.
     */
    public static String customHost = "https://test.platform.example";

    private static final String DP_HOST = "https://manage-test.platform.example";
    private static final String PRE_CMS_HOST = "https://manage-pre.platform.example";
    private static final String CMS_HOST = "https://manage.platform.example";

    private static final String DP_H5_HOST = DP_HOST + "/site";
    private static final String PRE_H5_HOST = PRE_CMS_HOST + "/pre-site";
    private static final String WWW_HOST = "https://www.platform.example";

    // host array
    private static final String[] HOSTS = new String[]{AppGlobalHost.TEST_HOST, AppGlobalHost.PRE_HOST, AppGlobalHost.RELEASE_HOST};
    private static final String[] MANAGER_HOSTS = new String[]{DP_HOST, PRE_CMS_HOST, CMS_HOST};
    private static final String[] H5_HOSTS = new String[]{DP_H5_HOST, PRE_H5_HOST, WWW_HOST};

    private String host = HOSTS[TYPE_TEST];
    private String managerHost = MANAGER_HOSTS[TYPE_TEST];
    private String h5Host = H5_HOSTS[TYPE_TEST];

    private HostManager() {

    }

    private static class SingleInstance {
        private static final HostManager INSTANCE = new HostManager();
    }

    public static HostManager getInstance() {
        return SingleInstance.INSTANCE;
    }

    public void setHostType(int hostType) {
        // The custom branch changes only the global host and host; managerHost and h5Host keep
        // their previous values, and AppConstant.hostType is not touched.
        if (hostType == TYPE_CUSTOM) {
            AppGlobalHost.setHost(customHost);
            host = customHost;
        } else {
            // Any type outside 0 to 3 throws ArrayIndexOutOfBoundsException at this lookup.
            AppGlobalHost.setHost(HOSTS[hostType]);
            // Reverses the index order: test (0) becomes 2, pre (1) stays 1 and release (2)
            // becomes 0.
            AppConstant.hostType = Math.abs(hostType - 2);
            host = HOSTS[hostType];
            managerHost = MANAGER_HOSTS[hostType];
            h5Host = H5_HOSTS[hostType];
        }
    }

    /**
     * set manger host if you want
     *
     * @param host the host access manger
     */
    public void setManagerHost(String host) {
        // Overrides only the manager host; a later setHostType with a non-custom type replaces it
        // again.
        this.managerHost = host;
    }

    public String getHost() {
        return host;
    }

    public String getManagerHost() {
        return managerHost;
    }

    /**
     * build manager url
     *
     * @param path request path
     * @return url
     */
    public String buildManagerUrl(@NonNull String path) {
        // Null and empty paths both throw. Otherwise the path is appended as is, so it needs its
        // own leading slash; for example, /api/x on the release type yields the release manager
        // host followed by /api/x.
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("path is null, please check");
        }
        return managerHost + path;
    }

    /**
     * build H5 url
     *
     * @param path request path
     * @return url
     */
    public String buildH5Url(@NonNull String path) {
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("path is null, please check");
        }
        return h5Host + path;
    }

}
