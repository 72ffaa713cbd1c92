package com.galdarix.uhome.usdk.bind;

/**
 * The stages of a bind, in order, each with the text the app shows for it.
 */
public enum BindProgress {
    /** The device is being reached (its hotspot, BLE link or the SmartLink broadcast). */
    CONNECT_DEVICE("连接设备"),
    /** The router's Wi-Fi settings went to the device. */
    SEND_CONFIG_INFO("发送配置信息"),
    /** The device joined the network. */
    CONNECT_NETWORK("设备联网"),
    /** The device is being bound to the account. */
    BIND_DEVICE("绑定设备");

    private final String stateDescription;

    BindProgress(String stateDescription) {
        this.stateDescription = stateDescription;
    }

    public String getStateDescription() {
        return stateDescription;
    }
}
