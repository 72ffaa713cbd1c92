package com.galdarix.uhome.uAnalytics;

/**
 * How much the analytics library logs.
 */
public enum LogLevel {
    DEBUG,
    INFO,
    WARN,
    ERROR,
    NONE
}
