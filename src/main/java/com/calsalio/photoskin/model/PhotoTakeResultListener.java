package com.calsalio.photoskin.model;

import com.calsalio.facedetector.DetectorData;

/** Steps of taking the face photo: the shot starts, it is taken, and the picture is saved. */
public interface PhotoTakeResultListener {
    <T> void onTakePhotoStart(DetectorData<T> changeInfoObject);

    <T> void onTakePhotoSuccess(DetectorData<T> changeInfoObject);

    <T> void onPhotoSaved(DetectorData<T> changeInfoObject);
}
