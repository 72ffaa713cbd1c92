package com.calsalio.hetloginbizsdk.constant;

import com.calsalio.basic.AppDelegate;

/**
 * Paths of the app-data calls of the login layer that HetLoginSDKRequestURL does not group.
 */
public class UrlPath {

    //app 的 json 数据文件（省市区列表等）
    public static final String appJsonFile = "/" + AppDelegate.getHttpVersion() + "/app/jsonFile";
}
