/*
 * Holds a camera that has already been opened, together with its numeric id, facing and
 * orientation, all fixed when it is built. Getters return the camera, facing and orientation; the
 * id is used only in the toString text.
 */
package com.calsalio.qrcodelib.camera.open;

import android.hardware.Camera;

/**
 * 打开的相机
 */
public final class OpenCamera {

    private final int cameraId;
    private final Camera camera;
    private final CameraFacing facing;
    private final int orientation;

    public OpenCamera(int cameraId, Camera camera, CameraFacing facing, int orientation) {
        this.cameraId = cameraId;
        this.camera = camera;
        this.facing = facing;
        this.orientation = orientation;
    }

    //the camera interface
    public Camera getCamera() {
        return camera;
    }

    //the facing of the camera
    public CameraFacing getFacing() {
        return facing;
    }

    //the orientation of the camera
    public int getOrientation() {
        return orientation;
    }

    @Override
    public String toString() {
        return "Camera #" + cameraId + " : " + facing + ',' + orientation;
    }
}
