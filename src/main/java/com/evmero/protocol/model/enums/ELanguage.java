/*
 * Language setting: CHINA, ENGLISH, or UNKONW when neither applies.
 */
package com.evmero.protocol.model.enums;

public enum ELanguage {
    CHINA, ENGLISH, UNKONW
}
