/*
 * Sex value with exactly two constants, MAN and WOMEN.
 */
package com.evmero.protocol.model.enums;

public enum ESex {
    MAN, WOMEN
}
