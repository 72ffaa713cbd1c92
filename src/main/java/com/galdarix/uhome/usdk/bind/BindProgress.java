package com.galdarix.uhome.usdk.bind;

/**
 * The stages of a bind, in order.
 */
public enum BindProgress {
    /** The device is being reached (its hotspot, BLE link or the SmartLink broadcast). */
    CONNECT_DEVICE,
    /** The router's Wi-Fi settings went to the device. */
    SEND_CONFIG_INFO,
    /** The device joined the network. */
    CONNECT_NETWORK,
    /** The device is being bound to the account. */
    BIND_DEVICE
}
