package com.sellarel.mcloud.background;

import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.DeviceCommunicator;
import com.sellarel.mcloud.background.abHelper.DeviceWorker;

/**
 * One registered device kind: its type, the id the client asks for, every id (device name) it
 * answers to, how it is reached, and the worker class BFactory builds for it. BFactory also
 * caches the communicator and worker it built here.
 */
public class DeviceConfig {
    public DeviceType deviceType;
    /** The device code reported to the client (arg1 of its messages). */
    public int id;
    /** The ids whose Bluetooth names (BFactory.getNameForId) this kind connects to. */
    public int[] ids;
    public BFactory.TransportType transport;
    public boolean enabled;
    /** Whether the device is kept open over both channels at once; the Holters set false. */
    public boolean dual;
    /** Whether a failed connection is retried (BFactory.isRetryable). */
    public boolean retryable = true;
    public Class workerClass;
    public DeviceCommunicator communicator;
    public DeviceWorker worker;
}
