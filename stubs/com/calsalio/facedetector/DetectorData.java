package com.calsalio.facedetector;

import android.graphics.Rect;

import java.util.Arrays;

/**
 * Stand-in of the face-detector module (a camera face-detection engine, not rebuilt here): one analysed frame,
 * with the faces found in it, the face's distance (its share of the frame's width, 0..1: small is far) and the
 * light intensity (mean brightness 0..255), and the frame itself.
 */
public class DetectorData<T> {
    private final T data;
    private final Rect[] faceRectList;
    private final float distance;
    private final float lightIntensity;

    public DetectorData(T data, Rect[] faceRectList, float distance, float lightIntensity) {
        this.data = data;
        this.faceRectList = faceRectList;
        this.distance = distance;
        this.lightIntensity = lightIntensity;
    }

    public T getData() {
        return data;
    }

    public Rect[] getFaceRectList() {
        return faceRectList;
    }

    public float getDistance() {
        return distance;
    }

    public float getLightIntensity() {
        return lightIntensity;
    }

    @Override
    public String toString() {
        return "DetectorData{faces=" + Arrays.toString(faceRectList) + ", distance=" + distance
                + ", light=" + lightIntensity + "}";
    }
}
