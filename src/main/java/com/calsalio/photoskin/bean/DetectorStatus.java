/*
 * Lists face-detection and photo-taking states, each carrying an int code that runs from -1 for
 * the initial state up to 8 for a successful photo.
 */
package com.calsalio.photoskin.bean;

public enum DetectorStatus {

    INIT_DETECTOR_FACE(-1),
    NO_DETECTOR_FACE(0),
    MULTIPEL_FACE(1),
    LIGHT_DIM(2),
    LIGHT_BRIGHT(3),
    DISTANCE_FAR(4),
    DISTANCE_NEAR(5),
    PREPARE_TAKE_PHOTO(6),
    START_TAKE_PHOTO(7),
    TAKE_PHOTO_SUCCESS(8);

    DetectorStatus(int status) {
        this.status = status;
    }

    private int status;

    public int getStatus() {
        return status;
    }

    /**
     * Prints only the int code, not the constant name.
     */
    @Override
    public String toString() {
        return "DetectorStatus{" +
                "status=" + status +
                '}';
    }
}
