/*
 * Device activity: FREE, or one of five DETECT_ states it is busy with.
 */
package com.evmero.protocol.model.enums;

public enum EDeviceStatus {
    FREE, DETECT_BP, DETECT_HEART, DETECT_AUTO_FIVE, DETECT_SP, DETECT_FTG
}
