package com.calsalio.photoskin.view;

/** What the photo-taking presenter tells its screen: the framing prompts and the coming shot. */
public interface TakePhotoCallback {
    void showCameraInitPrompt();

    void showCameraReinitPrompt();

    void showMultipleFacesPrompt();

    void showLightDimPrompt();

    void showLightBrightPrompt();

    void showDistanceFarPrompt();

    void showDistanceNearPrompt();

    void onPrepareTakePhoto();

    boolean isLeaving();
}
