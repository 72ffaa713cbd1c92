/*
 * Maps each log type number to its subfolder. HetLogWriterImpl places that day's file under
 * rootDir/HetLog/ plus the folder that dirOf returns.
 */
package com.calsalio.log.save;

/**
 * 日志文件的目录（相对 rootDir/HetLog/）和日志类型
 */
public class LogConstant {
    /**
     * Paths use '/' and are joined as is. Events and access go under "statistic", and the other
     * types go under "log".
     */
    public static final String MAIN_LOG_DIR = "log/main";
    public static final String NET_LOG_DIR = "log/net";
    public static final String IMPORTANT_LOG_DIR = "log/important";
    public static final String DEVICE_CMD_LOG_DIR = "log/deviceCmd";
    public static final String DEVICE_SERIAL_LOG_DIR = "log/deviceSerial";
    public static final String EVENT_LOG_DIR = "statistic/event";
    public static final String ACCESS_LOG_DIR = "statistic/access";
    public static final String ERROR_LOG_DIR = "log/error";

    /**
     * The codes run 0 to 7; dirOf is the only place that ties them to folders.
     */
    public static final int TYPE_MAIN = 0;
    public static final int TYPE_NET = 1;
    public static final int TYPE_IMPORTANT = 2;
    public static final int TYPE_DEVICE_CMD = 3;
    public static final int TYPE_DEVICE_SERIAL = 4;
    public static final int TYPE_EVENT = 5;
    public static final int TYPE_ACCESS = 6;
    public static final int TYPE_ERROR = 7;

    /** 日志类型对应的目录 */
    public static String dirOf(int type) {
        switch (type) {
            case TYPE_NET: return NET_LOG_DIR;
            case TYPE_IMPORTANT: return IMPORTANT_LOG_DIR;
            case TYPE_DEVICE_CMD: return DEVICE_CMD_LOG_DIR;
            case TYPE_DEVICE_SERIAL: return DEVICE_SERIAL_LOG_DIR;
            case TYPE_EVENT: return EVENT_LOG_DIR;
            case TYPE_ACCESS: return ACCESS_LOG_DIR;
            case TYPE_ERROR: return ERROR_LOG_DIR;
            // TYPE_MAIN and any unknown code, negative ones included, land in log/main. A wrong
            // type therefore still writes, just into the main folder.
            default: return MAIN_LOG_DIR;
        }
    }
}
