package com.calsalio.basic.base.helper;

/**
 * 切换服务器环境后的回调
 */
public interface INetWorkChangeListener {

    /**
     * @param env 新的环境："test"、"pre" 或 "release"
     */
    void onNetWorkChange(String env);
}
