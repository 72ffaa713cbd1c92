/*
 * Names the BLE protocol messages. BleProtocol registers three of them, and BleConfigReq wraps its
 * JSON under BLE_CONFIG_REQ.
 */
package com.galdarix.uhome.ble.user.json;

public class ProtocolConst {

    public static final String BLE_SEARCH_NOTIFY = "ble_search_notify";
    public static final String BLE_CONFIG_RESP = "ble_config_resp";
    public static final String BLE_CONFIG_PROGRESS_NOTIFY = "ble_config_progress_notify";
    public static final String BLE_CONFIG_REQ = "ble_config_req";

}
