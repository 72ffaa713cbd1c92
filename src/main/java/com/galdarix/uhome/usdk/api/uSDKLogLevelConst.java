package com.galdarix.uhome.usdk.api;

import com.galdarix.library.common.logger.uSDKLogger;

/**
 * How much the SDK logs; each level names the logger's threshold.
 */
public enum uSDKLogLevelConst {
    USDK_LOG_DEBUG(uSDKLogger.DEBUG),
    USDK_LOG_NONE(uSDKLogger.NONE);

    private final int loggerLevel;

    uSDKLogLevelConst(int loggerLevel) {
        this.loggerLevel = loggerLevel;
    }

    public int getLoggerLevel() {
        return loggerLevel;
    }
}
