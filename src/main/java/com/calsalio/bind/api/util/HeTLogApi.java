/*
 * Routes each log level to the matching Logc call; the verbose level and flush also record a stack
 * trace of the caller and flush HetLogRecord.
 */
package com.calsalio.bind.api.util;

import com.calsalio.log.HetLogRecord;
import com.calsalio.log.Logc;
import com.calsalio.module.api.log.LogListener;

public class HeTLogApi implements LogListener {


    @Override
    public void onVerbose(String content) {
        Logc.verbose(content);
		// A new Throwable captures the current call stack, so every verbose message carries the
		// path that logged it.
		Logc.logStack(new Throwable());
        HetLogRecord.getInstance().flush();
    }

    @Override
    public void onDebug(String content) {
        Logc.debug(content);
    }

    @Override
    public void onInfo(String content) {
        Logc.info(content);
    }

    @Override
    public void onWarning(String content) {
        Logc.warn(content);
    }

    @Override
    public void onError(String content) {
        Logc.error(content);
    }

    @Override
    public void onFatal(String content) {
        Logc.fatal(content);
    }

	@Override
	public void flush() {
		Logc.logStack(new Throwable());
		HetLogRecord.getInstance().flush();
	}
}
