/*
 * Relative API paths for the health map calls. Each one is passed both as the Retrofit {path} and
 * to HetParamsMerge.setPath.
 */
package com.calsalio.appliances.healthmap.constant;

/**
 * 健康数据路径
 */
public class HealthUrls {

    /**
     * 健康事件列表
     */
    public static final String EVENT_LIST_PATH = "/v1/app/chome/event/incList";

    public static final String LAST_UPLOAD_PATH ="/v1/app/chome/healthymapStep/queryLastUploadData";

    /**
     * 添加运动步数
     */
    public static final String ADD_STEP_PATH = "/v1/app/chome/healthymapStep/add";


}
