/*
 * Declares native init, unInit and per-endpoint protocol-type calls, inheriting library loading
 * and message dispatch from BaseNative.
 */
package com.galdarix.uhome.usdk.base.service;

public class ProFileNative extends BaseNative {

    private long handle;

    public long getHandle() {
        return handle;
    }

    public native int init(String initParam);

    public native int unInit();

    public native int getAppProtType(String endpoint);
}
