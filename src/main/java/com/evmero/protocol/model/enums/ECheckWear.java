/*
 * Results of opening, closing or reading the wear check, plus UNKONW.
 */
package com.evmero.protocol.model.enums;

public enum ECheckWear {
    UNKONW, OPEN_SUCCESS, OPEN_FAIL, CLOSE_SUCCESS, CLOSE_FAIL, READ_SUCCESS, READ_FAIL
}
