package com.calsalio.library.hfive.js.inter;

/**
 * Turns each argument of a JS call into the form written into the script (for example a quoted
 * string).
 */
public interface ArgsCallback {

    Object convert(Object arg);
}
