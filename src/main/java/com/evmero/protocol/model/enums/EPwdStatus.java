/*
 * Password outcomes for check, set and read, plus CHECK_AND_TIME_SUCCESS.
 */
package com.evmero.protocol.model.enums;

public enum EPwdStatus {
    UNKNOW, CHECK_SUCCESS, CHECK_FAIL, SETTING_SUCCESS, SETTING_FAIL, READ_SUCCESS, READ_FAIL, CHECK_AND_TIME_SUCCESS
}
