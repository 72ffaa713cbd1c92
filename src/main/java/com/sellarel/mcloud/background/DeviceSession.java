package com.sellarel.mcloud.background;

import com.sellarel.mcloud.background.abHelper.DeviceCommunicator;
import com.sellarel.mcloud.background.abHelper.DeviceWorker;

/**
 * The measure service's record of the device type a client asked for: the child type actually
 * opened (a type can be served by the device of another id, BFactory.resolveId), its
 * communicator and worker, and the connection state.
 */
public class DeviceSession {
    public final DeviceType deviceType;
    public DeviceType childType;
    public DeviceCommunicator communicator;
    public DeviceWorker worker;
    public MMeasureService.ConnectionState state = MMeasureService.ConnectionState.DISCONNECTED;

    public DeviceSession(DeviceType deviceType) {
        this.deviceType = deviceType;
        this.childType = deviceType;
    }
}
