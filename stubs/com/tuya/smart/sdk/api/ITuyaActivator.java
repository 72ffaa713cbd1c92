// Stand-in for the Tuya Home SDK (com.tuya.smart, proprietary, in no registry). Written from the project's
// calls only.
package com.tuya.smart.sdk.api;

/**
 * One network configuration run (EZ or AP).
 */
public interface ITuyaActivator {
    void start();

    void stop();

    void onDestroy();
}
