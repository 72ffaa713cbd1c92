package com.dorlavex.yaokansdk.callback;

/**
 * 云端API接口
 */
public interface RemoteApi {
    /**
     * 注册设备
     * @param did 设备ID
     * @param rid 遥控ID
     * @param mac 设备MAC地址
     * @param modelId 模型ID
     * @param svn SVN版本
     * @param credential 回调接口
     */
    void registerDevice(String did, String rid, String mac, String modelId, String svn, ResponseCallback credential);

    /**
     * 查询设备绑定
     * @param did 设备ID
     * @param credential 回调接口
     */
    void queryDevice(String did, ResponseCallback credential);

    /**
     * 绑定设备
     * @param did 设备ID
     * @param rid 遥控ID
     * @param credential 回调接口
     */
    void bindDevice(String did, String rid, ResponseCallback credential);

    /**
     * 获取设备状态
     * @param did 设备ID
     * @param index 索引类型
     * @param credential 回调接口
     */
    void getStatus(String did, int index, ResponseCallback credential);

    /**
     * 控制设备
     * @param did 设备ID
     * @param commandType 命令类型
     * @param commandValue 命令值
     * @param credential 回调接口
     */
    void sendCommand(String did, int commandType, int commandValue, ResponseCallback credential);
}
