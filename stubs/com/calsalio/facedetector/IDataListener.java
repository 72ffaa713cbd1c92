package com.calsalio.facedetector;

/** Stand-in of the face-detector module: receives each analysed frame. */
public interface IDataListener {
    void onDataReceived(DetectorData detectorData);
}
