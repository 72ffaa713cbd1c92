package com.calsalio.module.util;

/**
 * The module packages' logger: the same levels and short names as com.calsalio.log.Logc, which does the work.
 */
public class Logc extends com.calsalio.log.Logc {
}
