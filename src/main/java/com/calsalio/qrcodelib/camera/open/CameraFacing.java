package com.calsalio.qrcodelib.camera.open;

/**
 * Which side of the phone a camera looks to; the order follows Camera.CameraInfo's facing values
 * (0 back, 1 front).
 */
public enum CameraFacing {
    BACK,
    FRONT
}
