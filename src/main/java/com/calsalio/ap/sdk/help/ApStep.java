/*
 * Work-loop states that ApHelper's background thread dispatches on.
 */
package com.calsalio.ap.sdk.help;

public enum ApStep {
    SCANNING,
    CONNECT,
    CONNROUTER, //route
    WAIT, //wait
    EXIT,
}
