/*
 * Whether a function is supported and, if so, open or closed; otherwise UNKONW.
 */
package com.evmero.protocol.model.enums;

public enum EFunctionStatus {
    SUPPORT, UNSUPPORT, SUPPORT_CLOSE, SUPPORT_OPEN, UNKONW
}
