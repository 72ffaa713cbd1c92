package com.veryfit.multi.nativedatabase;

/**
 * Stand-in for the IDO SDK's record of what a wristband supports.
 */
public class FunctionInfos {
    /** The wristband keeps a v3 system log. */
    public boolean ex_v3_log;
}
