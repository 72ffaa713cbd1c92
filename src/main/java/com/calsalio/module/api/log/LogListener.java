/*
 * Receiver for log text at six levels from verbose to fatal, plus a flush request.
 */
package com.calsalio.module.api.log;

public interface LogListener {

    void onVerbose(String txt);

    void onDebug(String log);

    void onInfo(String log);

    void onWarning(String log);

    void onError(String log);

    void onFatal(String log);

    void flush();
}
