package com.calsalio.facedetector;

/** Stand-in of the face-detector module: the camera permission check, and whether the preview gave frames in time. */
public interface ICameraCheckListener {
    void onPermissionCheck(boolean hasCameraPermission);

    void onPreviewCheck(long previewTime, boolean hasFrame);
}
