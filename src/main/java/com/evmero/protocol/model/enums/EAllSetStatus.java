/*
 * Outcome of an all-set request: setting or reading succeeded or failed, else UNKONW.
 */
package com.evmero.protocol.model.enums;

public enum EAllSetStatus {
    UNKONW, SETTING_SUCCESS, SETTING_FAIL, READ_SUCCESS, READ_FAIL
}
