/*
 * Result of an operation: OPRATE_SUCCESS, OPRATE_FAIL, or UNKNOW.
 */
package com.evmero.protocol.model.enums;

public enum EOprateStauts {
    UNKNOW, OPRATE_SUCCESS, OPRATE_FAIL
}
