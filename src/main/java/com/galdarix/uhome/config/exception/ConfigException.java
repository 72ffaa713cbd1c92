package com.galdarix.uhome.config.exception;

import com.galdarix.uhome.usdk.base.api.uSDKError;

/**
 * A failed configuration step: a code and a message, or the error to report.
 */
public class ConfigException extends RuntimeException {
    public static final int INIT_FAIL = 1;
    private final int code;
    private final uSDKError error;

    public ConfigException(int code, String message) {
        super(message);
        this.code = code;
        this.error = null;
    }

    public ConfigException(uSDKError error) {
        super(error == null ? null : error.getDescription());
        this.code = error == null ? 0 : error.getCode();
        this.error = error;
    }

    public int getCode() {
        return code;
    }

    /** The error to report: the one given, else one made of the code and message. */
    public uSDKError getError() {
        return error != null ? error : new uSDKError(code, getMessage());
    }
}
