/*
 * Holds the wire type keys for the log-level request and reply, plus the five accepted level
 * names.
 */
package com.galdarix.uhome.usdk.base.json;

public class ProtocolConst {
    public static final String logLevelSetRespType = "log_level_set_resp";

    public static final String logLevelSetReqType = "log_level_set_req";

    public static final String levelDebug = "DEBUG";
    public static final String levelInfo = "INFO";
    public static final String levelWarning = "WARNING";
    public static final String levelError = "ERROR";
    public static final String levelNone = "NONE";
    /**
     * Builds ^DEBUG|INFO|WARNING|ERROR|NONE$. String.matches needs a whole-string match, so "INFO"
     * passes while "info" and "INFOX" fail.
     */
    public static final String levelPattern = String.format("^%s|%s|%s|%s|%s$",
            levelDebug,
            levelInfo,
            levelWarning,
            levelError,
            levelNone);
}
