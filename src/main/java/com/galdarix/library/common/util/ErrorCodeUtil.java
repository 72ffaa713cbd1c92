package com.galdarix.library.common.util;

import com.galdarix.uhome.usdk.base.api.ErrorConst;

/**
 * Error numbers of the native core as the SDK's error ids.
 */
public class ErrorCodeUtil {
    /** 0 stays 0 (success); a number the SDK knows keeps its id; any other is an internal error. */
    public static int convert(int errno) {
        ErrorConst error = ErrorConst.fromId(errno);
        return (error == null ? ErrorConst.ERR_INTERNAL : error).getErrorId();
    }
}
