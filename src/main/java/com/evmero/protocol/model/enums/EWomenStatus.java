/*
 * Women-status values; NONE comes first, so its ordinal is 0.
 */
package com.evmero.protocol.model.enums;

public enum EWomenStatus {
    NONE, PREING, MENES, PREREADY, MAMAMI
}
