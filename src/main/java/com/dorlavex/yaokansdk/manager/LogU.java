package com.dorlavex.yaokansdk.manager;

import com.dorlavex.yaokansdk.utils.DBUtils;

/**
 * Log of SDK milestones (LAN server, smart config): logged and kept in the local log store.
 */
class LogU {
    static void log(String tag, String msg) {
        DBUtils.saveLog(tag, msg);
    }
}
