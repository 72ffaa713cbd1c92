package com.calsalio.photoskin.common;

import com.calsalio.basic.constact.AppGlobalHost;

/**
 * Hosts of the skin-photo feature. BASE_URL (the analysis request) and baseUrl (the H5 tutorial pages) are the
 * app's cloud host; PhotoSkinMainActivity sets the api, open-api and cms hosts of the current environment.
 */
public class ApiConfig {
    public static String BASE_URL = AppGlobalHost.getHost();
    public static String baseUrl = AppGlobalHost.getHost();
    public static String apiUrl = AppGlobalHost.getHost();
    public static String openApiUrl = AppGlobalHost.getHost();
    public static String cmsUrl = AppGlobalHost.getHost();
}
