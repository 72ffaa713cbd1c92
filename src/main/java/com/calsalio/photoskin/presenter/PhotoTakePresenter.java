package com.calsalio.photoskin.presenter;

import com.calsalio.facedetector.CameraPreview;
import com.calsalio.facedetector.DetectorData;
import com.calsalio.photoskin.bean.DetectorStatus;
import com.calsalio.photoskin.model.PhotoTakeResultListener;

/** Takes the face photo once the detector's frames show one face, near enough, in good light. */
public interface PhotoTakePresenter {
    void start();

    void stop();

    DetectorStatus getStatus();

    void onDetectorData(DetectorData detectorData);

    void setResultListener(PhotoTakeResultListener listener);

    void setCameraPreview(CameraPreview cameraPreview);

    void setAudioEnabled(boolean enabled);
}
