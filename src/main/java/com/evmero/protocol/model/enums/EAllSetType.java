/*
 * Kinds of all-set request; SPO2H_NIGHT_AUTO_DETECT is its only constant.
 */
package com.evmero.protocol.model.enums;

public enum EAllSetType {
    SPO2H_NIGHT_AUTO_DETECT
}
