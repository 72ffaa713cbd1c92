/*
 * Detect model, either DETECT_MODEL_PUBLIC or DETECT_MODEL_PRIVATE; no unknown value exists.
 */
package com.evmero.protocol.model.enums;

public enum EBPDetectModel {
    DETECT_MODEL_PUBLIC, DETECT_MODEL_PRIVATE
}
