package com.rich.oauth.listener;

/** Stand-in for the RichAuth one-key login SDK: receiver of the SDK's log lines. */
public interface LogListener {
    void logInfo(String info);

    void logError(String error);
}
