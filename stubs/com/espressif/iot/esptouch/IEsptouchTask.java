package com.espressif.iot.esptouch;

/**
 * Stand-in for esptouch's task interface (the esptouch library is not served by Maven Central), with the
 * obfuscated names the callers use: a(count) runs the task until stopped, a() stops it.
 */
public interface IEsptouchTask {

    void a(int expectTaskResultCount);

    void a();
}
