/*
 * Collects the short key strings and small string values used for trace fields. They run from
 * business name and protocol through network, operation, priority and service type to trace, span,
 * app, device and user ids and a token.
 */
package com.galdarix.uhome.trace.api;

public final class TraceProtocolConst {
    public static final String KEY_BUSINESS_NAME = "bName";
    public static final String KEY_PROTOCOL = "prot";
    public static final String KEY_REQUEST_HEADER = "rqHd";

    public static final String KEY_IP_MODE = "ipm";
    public static final String KEY_ROUND_TRIP_TIME = "rrt";
    public static final String KEY_EXPIRE = "exp";

    public static final String KEY_DESCRIPTION = "desc";

    public static final String KEY_SCHEME = "scm";
    /**
     * These are plain "1" and "2". Later groups repeat the same digits under their own names, so
     * pick the constant that matches the key it is used with.
     */
    public static final String VALUE_ONE = "1";
    public static final String VALUE_TWO = "2";

    public static final String KEY_VERSION = "ver";
    public static final String KEY_DOMAIN = "dmn";
    public static final String KEY_IP = "ip";
    public static final String KEY_PROTOCOL_VERSION = "pver";
    public static final String KEY_MODEL = "model";
    public static final String KEY_PIPE = "pipe";
    public static final String KEY_NETWORK_TYPE = "ntype";

    // the operation info
    public static final String KEY_OPERATION_NO = "opno";
    public static final String KEY_OPERATION = "op";
    public static final String KEY_OPERATION_ACK = "opack";

    // the priority
    public static final String KEY_PRIORITY = "prty";

    public static final String KEY_COMMON = "common";

    /**
     * The trace and span id keys start with a u prefix, unlike the other short keys.
     */
    public static final String KEY_TRACE_ID = "uTraceId";
    public static final String KEY_SPAN_ID = "uSpanId";
    public static final String KEY_STEP = "step";
    public static final String KEY_BUSINESS_ID = "bId";
    public static final String KEY_SYSTEM = "sys";

    public static final String KEY_SUB_SYSTEM = "subSys";
    public static final String KEY_TIMESTAMP = "ts";

    public static final String KEY_CONTENT_TYPE = "ctype";

    /**
     * Values for KEY_CONTENT_TYPE.
     */
    public static final String VALUE_CTYPE_ONE = "1";
    public static final String VALUE_CTYPE_TWO = "2";

    // the type of the service
    public static final String KEY_SERVICE_TYPE = "stype";
    /**
     * Service type values run from "0" to "2"; no other group here includes zero.
     */
    public static final String VALUE_STYPE_ZERO = "0";
    public static final String VALUE_STYPE_ONE = "1";
    public static final String VALUE_STYPE_TWO = "2";

    public static final String KEY_CONFIG = "cfg";
    /**
     * Values for KEY_CONFIG.
     */
    public static final String VALUE_CFG_ONE = "1";
    public static final String VALUE_CFG_TWO = "2";

    public static final String VALUE_R_ONE = "1";
    public static final String VALUE_R_THREE = "3";

    public static final String KEY_CODE = "code";
    public static final String KEY_USN = "usn";

    public static final String KEY_SPAN = "span";
    public static final String KEY_APP_ID = "aId";
    public static final String KEY_DEVICE_ID = "dId";
    public static final String KEY_USER_ID = "uId";
    public static final String KEY_TOKEN = "tk";
}
