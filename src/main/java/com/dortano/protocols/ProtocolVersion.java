package com.dortano.protocols;

/** Link protocol of a Sannuo meter: WL_WEIXIN_AIR is the AirSync-style BLE link (service FEE7). */
public enum ProtocolVersion {
    WL_WEIXIN_AIR, WL_BLE_STANDARD
}
