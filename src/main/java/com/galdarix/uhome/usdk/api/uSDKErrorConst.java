package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.usdk.base.api.ErrorConst;

/**
 * Results of the public API: RET_USDK_OK or the error that ended a call.
 */
public enum uSDKErrorConst {
    RET_USDK_OK(ErrorConst.RET_USDK_OK),
    ERR_INTERNAL(ErrorConst.ERR_INTERNAL),
    ERR_USDK_TIMEOUT(ErrorConst.ERR_USDK_TIMEOUT),
    ERR_USDK_INVALID_PARAM(ErrorConst.ERR_USDK_INVALID_PARAM),
    ERR_USDK_NOT_STARTED(ErrorConst.ERR_USDK_NOT_STARTED),
    ERR_USDK_PASSWORD_LENGTH_INVALID(ErrorConst.ERR_USDK_PASSWORD_LENGTH_INVALID),
    ERR_USDK_TRACE_IS_NOT_STARTED(ErrorConst.ERR_USDK_TRACE_IS_NOT_STARTED),
    ERR_USDK_SOFTAP_CONFIG_FAIL(ErrorConst.ERR_USDK_SOFTAP_CONFIG_FAIL),
    ERR_USDK_SMARTLINK_START_FAIL(ErrorConst.ERR_USDK_SMARTLINK_START_FAIL),
    ERR_USDK_OPERATION_IN_PROGRESS(ErrorConst.ERR_USDK_OPERATION_IN_PROGRESS);

    private final ErrorConst error;

    uSDKErrorConst(ErrorConst error) {
        this.error = error;
    }

    public int getErrorId() {
        return error.getErrorId();
    }

    public String getDescription() {
        return error.getDescription();
    }

    /** The public result of an internal error; null is taken as an internal error. */
    public static uSDKErrorConst getErrorConst(ErrorConst error) {
        for (uSDKErrorConst value : values()) {
            if (value.error == error) {
                return value;
            }
        }
        return ERR_INTERNAL;
    }
}
