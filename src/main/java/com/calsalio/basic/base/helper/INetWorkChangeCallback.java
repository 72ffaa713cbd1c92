package com.calsalio.basic.base.helper;

/**
 * 切换服务器环境后的回调
 *
 * @param <T> 回调数据（NetWorkSwitchActivity 给出环境类型 AppConstant.hostType：0 正式 1 预发 2 测试）
 */
public interface INetWorkChangeCallback<T> {

    void onChange(T data);
}
