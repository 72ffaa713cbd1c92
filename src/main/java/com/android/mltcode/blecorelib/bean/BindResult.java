/*
 * Plain holder of a ResultMode outcome and a software version string; toString wraps the version
 * in single quotes, giving 'null' when it is unset.
 */
package com.android.mltcode.blecorelib.bean;

import com.android.mltcode.blecorelib.mode.ResultMode;

public class BindResult {
    public ResultMode result;
    public String softVersion;

    @Override
    public String toString() {
        return "BindResult{" +
                "result=" + result +
                ", softVersion='" + softVersion + '\'' +
                '}';
    }
}
