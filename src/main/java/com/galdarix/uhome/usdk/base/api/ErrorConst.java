/*
 * Internal error codes, each an id and a description. The public uSDKErrorConst wraps these
 * constants, and toError turns one into the uSDKError handed to app callbacks.
 */
package com.galdarix.uhome.usdk.base.api;

/**
 * The SDK's errors: an id (0 success, negative errors) and a description.
 */
public enum ErrorConst {
    RET_USDK_OK(0, "success"),
    ERR_INTERNAL(-10001, "internal error"),
    ERR_USDK_TIMEOUT(-10002, "operation timed out"),
    ERR_USDK_INVALID_PARAM(-10003, "invalid parameter"),
    ERR_USDK_NOT_STARTED(-10004, "uSDK is not started"),
    ERR_USDK_PASSWORD_LENGTH_INVALID(-10005, "Wi-Fi password must be empty or 8 to 64 characters"),
    ERR_USDK_TRACE_IS_NOT_STARTED(-10006, "trace is not started"),
    ERR_USDK_SOFTAP_CONFIG_FAIL(-10008, "sending the Wi-Fi settings to the device failed"),
    ERR_USDK_SMARTLINK_START_FAIL(-10009, "SmartLink could not be started"),
    ERR_USDK_OPERATION_IN_PROGRESS(-10010, "another operation is in progress"),
    ERR_USDK_OPERATION_STOPPED(-10011, "stopped by the app");

    private final int errorId;
    private final String description;

    ErrorConst(int errorId, String description) {
        this.errorId = errorId;
        this.description = description;
    }

    public int getErrorId() {
        return errorId;
    }

    public String getDescription() {
        return description;
    }

    public uSDKError toError() {
        // A new object each call, so setting its description or reason never changes the constant.
        return new uSDKError(errorId, description);
    }

    /** The error of an id; null for an id no error has. */
    public static ErrorConst fromId(int errorId) {
        // Linear search by id: fromId(-10003) gives ERR_USDK_INVALID_PARAM, while an id no
        // constant has, such as -10007, gives null, which callers must check.
        for (ErrorConst error : values()) {
            if (error.errorId == errorId) {
                return error;
            }
        }
        return null;
    }
}
