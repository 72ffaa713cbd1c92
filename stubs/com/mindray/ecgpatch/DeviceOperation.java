package com.mindray.ecgpatch;

/**
 * Stand-in for the Mindray ECG patch SDK (com.mindray.ecgpatch, a vendor aar over native algorithm libraries no registry serves): the channel between the patch's BLE bytes and the native algorithm. The native library can't be had: bytes
 * fed in are counted and dropped, and the channel has no command for the patch (length 0).
 */
public class DeviceOperation {

    private boolean open;
    private long bytesReceived;

    public void OpenMRWearEcgPatch() {
        open = true;
    }

    public void SendDataIntoSDK(byte[] data, int length) {
        if (open && data != null) {
            bytesReceived += Math.min(length, data.length);
        }
    }

    public int GetCommandDataFromSDK(byte[] out, int maxLength) {
        return 0;
    }
}
