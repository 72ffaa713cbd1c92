package com.yolanda.health.qnblesdk.constant;

/**
 * Stand-in for the Yolanda QN scale SDK (com.yolanda.health.qnblesdk, a vendor aar no registry serves; obfuscated names as the callers use them): the user's body shape for the composition formulas.
 */
public enum UserShape {
    SHAPE_NONE, SHAPE_SLIM, SHAPE_NORMAL, SHAPE_STRONG
}
