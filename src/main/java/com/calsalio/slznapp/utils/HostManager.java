/*
 * Holds the API, H5 and web base hosts and switches them by environment index. setHostType also
 * pushes the API host to AppGlobalHost, and getWebUrl and getH5Url append a path to the current
 * host. The single instance is created when the nested holder class is first loaded, which the JVM
 * does once and thread-safely.
 */
package com.calsalio.slznapp.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HostManager {
    @Retention(RetentionPolicy.SOURCE)
    public @interface HostType{}
    /**
     * Indices 0 to 2 index API_HOSTS, CMS_HOSTS and WEB_HOSTS; indices 3 and 4 have fixed hosts of
     * their own.
     */
    public static final int RELEASE_TYPE = 0;
    public static final int PRE_TYPE = RELEASE_TYPE + 1;
    public static final int TEST_TYPE = PRE_TYPE + 1;
    public static final int ITEST_TYPE = TEST_TYPE + 1;
    public static final int ELINK_TYPE = ITEST_TYPE + 1;
    private static final String RELEASE_CMS_HOST = "https://dp.vendor.example";
    private static final String PRE_CMS_HOST = "https://pre.cms.vendor.example";
    private static final String CMS_HOST = "https://cms.vendor.example";
    private static final String PORTAL_HOST = RELEASE_CMS_HOST + "/portal";
    private static final String PRE_PORTAL_HOST = PRE_CMS_HOST + "/pre-portal";
    private static final String WWW_HOST = "https://www.vendor.example";
    public static String ITEST_HOST = "https://itest.vendor.example";
    public static String ELINK_HOST = "https://elink.dp.vendor.example";

    private static final String[] API_HOSTS = {
            AppGlobalHost.RELEASE_HOST, AppGlobalHost.PRE_HOST, AppGlobalHost.TEST_HOST
    };

    /**
     * One index selects from all three arrays: index 0 pairs AppGlobalHost.RELEASE_HOST with
     * CMS_HOST and WWW_HOST, while index 2 pairs TEST_HOST with RELEASE_CMS_HOST and PORTAL_HOST.
     */
    private static final String[] CMS_HOSTS = {
            CMS_HOST, PRE_CMS_HOST, RELEASE_CMS_HOST
    };

    private static final String[] WEB_HOSTS = {
            WWW_HOST, PRE_PORTAL_HOST, PORTAL_HOST
    };

    /**
     * These hold the index 0 hosts until setHostType or setH5Host is called.
     */
    private String apiHost = API_HOSTS[RELEASE_TYPE];
    private String h5Host = CMS_HOSTS[RELEASE_TYPE];
    private String webHost = WEB_HOSTS[RELEASE_TYPE];

    public static HostManager getInstance(){
        return SingleInstance.instance;
    }

    @SuppressWarnings("ConstantConditions")
    public String getWebUrl(@NonNull String address){
        // A null or empty path throws; the path is joined to the host with no separator added.
        if(TextUtils.isEmpty(address))
            throw new IllegalArgumentException("path is null, please check");

        return webHost + address;
    }

    public String getH5Host() {
        return h5Host;
    }

    @SuppressWarnings("ConstantConditions")
    public String getH5Url(@NonNull String address){
        if(TextUtils.isEmpty(address))
            throw new IllegalArgumentException("path is null, please check");

        return  h5Host + address;
    }

    public String getApiHost(){
        return  apiHost;
    }

    /**
     * Replaces only the H5 host; a later setHostType with index 0 to 2 overwrites it.
     */
    public void setH5Host(String host){
        this.h5Host = host;
    }

    public void setHostType(int hostType){
        // Indices 3 and 4 change only the API host and AppGlobalHost; h5Host, webHost and
        // AppConstant.hostType keep their previous values.
        if(hostType == ITEST_TYPE) {
            AppGlobalHost.setHost(ITEST_HOST);
            apiHost = ITEST_HOST;
        } else if(hostType == ELINK_TYPE) {
            AppGlobalHost.setHost(ELINK_HOST);
            apiHost = ELINK_HOST;
        } else {
            // Any other value indexes the arrays directly, so a value outside 0 to 2 throws
            // ArrayIndexOutOfBoundsException before any host changes.
            AppGlobalHost.setHost(API_HOSTS[hostType]);
            AppConstant.hostType = hostType;
            apiHost = API_HOSTS[hostType];
            h5Host = CMS_HOSTS[hostType];
            webHost = WEB_HOSTS[hostType];
        }
    }

    private HostManager(){

    }

    /**
     * The instance is built when this holder is first loaded, on the first getInstance call.
     */
    private static class SingleInstance{
        private static final HostManager instance = new HostManager();
    }
}
