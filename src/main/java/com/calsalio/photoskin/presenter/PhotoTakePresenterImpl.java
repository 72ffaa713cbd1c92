/*
 * onDetectorData runs once per detector frame, under the object's lock, and drives a state machine
 * held in status. start resets it, judge classifies each frame, prompt tells the view when the
 * problem changes, and takePhoto runs after enough good frames in a row. status is volatile, so
 * getStatus can be read from another thread. Once a shot begins or succeeds, frames are ignored
 * until start runs again, unless no picture could be captured.
 */
package com.calsalio.photoskin.presenter;

import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.calsalio.facedetector.CameraPreview;
import com.calsalio.facedetector.DetectorData;
import com.calsalio.log.Logc;
import com.calsalio.photoskin.bean.DetectorStatus;
import com.calsalio.photoskin.model.PhotoDataSource;
import com.calsalio.photoskin.model.PhotoTakeResultListener;
import com.calsalio.photoskin.view.TakePhotoCallback;

import java.io.IOException;

/**
 * The framing checks of the face photo. Each frame is judged: no face, more than one face, light below 80 or
 * above 200, distance (the face's share of the frame) below 0.65 (too far) or above 0.9 (too near); the screen
 * is told each new problem once. A good frame prepares the shot; after GOOD_FRAMES good frames in a row the
 * photo is taken from the last frame (or from the preview), saved, and the listener told. A bad frame while
 * preparing starts the count again.
 */
public class PhotoTakePresenterImpl implements PhotoTakePresenter {
    static final int GOOD_FRAMES = 3;
    static final float LIGHT_MIN = 80, LIGHT_MAX = 200;
    static final float DISTANCE_MIN = 0.65f, DISTANCE_MAX = 0.9f;

    private final PhotoDataSource dataSource;
    private final TakePhotoCallback view;
    private PhotoTakeResultListener resultListener;
    private CameraPreview cameraPreview;
    private boolean audioEnabled;
    private boolean running;
    private int goodFrames;
    private volatile DetectorStatus status = DetectorStatus.INIT_DETECTOR_FACE;

    public PhotoTakePresenterImpl(PhotoDataSource dataSource, TakePhotoCallback view) {
        this.dataSource = dataSource;
        this.view = view;
    }

    @Override
    public void start() {
        running = true;
        goodFrames = 0;
        status = DetectorStatus.INIT_DETECTOR_FACE;
        view.showCameraInitPrompt();
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public DetectorStatus getStatus() {
        return status;
    }

    @Override
    public void setResultListener(PhotoTakeResultListener listener) {
        this.resultListener = listener;
    }

    @Override
    public void setCameraPreview(CameraPreview cameraPreview) {
        this.cameraPreview = cameraPreview;
    }

    @Override
    public void setAudioEnabled(boolean enabled) {
        this.audioEnabled = enabled;
    }

    @Override
    public synchronized void onDetectorData(DetectorData data) {
        // Frames are dropped while stopped, while the view is leaving, and once a shot has begun
        // or succeeded; after a successful shot only start opens the gate again.
        if (!running || view.isLeaving() || status == DetectorStatus.START_TAKE_PHOTO
                || status == DetectorStatus.TAKE_PHOTO_SUCCESS) {
            return;
        }
        DetectorStatus judged = judge(data);
        if (judged != DetectorStatus.PREPARE_TAKE_PHOTO) {
            // Any bad frame zeroes the run of good frames. The prompt is sent only when the
            // problem changes, so a scene that stays too dim shows one prompt, not one per frame.
            goodFrames = 0;
            if (judged != status) {
                status = judged;
                prompt(judged);
            }
            return;
        }
        // onPrepareTakePhoto fires once, when frames turn good, and not on each good frame after
        // it.
        if (status != DetectorStatus.PREPARE_TAKE_PHOTO) {
            status = DetectorStatus.PREPARE_TAKE_PHOTO;
            view.onPrepareTakePhoto();
        }
        // With GOOD_FRAMES at 3, good frames 1 and 2 only add to the count; the third in a row
        // takes the photo from that frame.
        if (++goodFrames >= GOOD_FRAMES) {
            takePhoto(data);
        }
    }

    /**
     * The checks run in a fixed order and the first failure wins, so two faces in dim light report
     * MULTIPEL_FACE. The bounds pass their own values: light of exactly 80 or 200 and a distance
     * of exactly 0.65 or 0.9 are good.
     */
    static DetectorStatus judge(DetectorData data) {
        if (data == null || data.getFaceRectList() == null || data.getFaceRectList().length == 0) {
            return DetectorStatus.NO_DETECTOR_FACE;
        }
        if (data.getFaceRectList().length > 1) {
            return DetectorStatus.MULTIPEL_FACE;
        }
        if (data.getLightIntensity() < LIGHT_MIN) {
            return DetectorStatus.LIGHT_DIM;
        }
        if (data.getLightIntensity() > LIGHT_MAX) {
            return DetectorStatus.LIGHT_BRIGHT;
        }
        if (data.getDistance() < DISTANCE_MIN) {
            return DetectorStatus.DISTANCE_FAR;
        }
        if (data.getDistance() > DISTANCE_MAX) {
            return DetectorStatus.DISTANCE_NEAR;
        }
        return DetectorStatus.PREPARE_TAKE_PHOTO;
    }

    private void prompt(DetectorStatus s) {
        switch (s) {
            case NO_DETECTOR_FACE:
                view.showCameraReinitPrompt();
                break;
            case MULTIPEL_FACE:
                view.showMultipleFacesPrompt();
                break;
            case LIGHT_DIM:
                view.showLightDimPrompt();
                break;
            case LIGHT_BRIGHT:
                view.showLightBrightPrompt();
                break;
            case DISTANCE_FAR:
                view.showDistanceFarPrompt();
                break;
            case DISTANCE_NEAR:
                view.showDistanceNearPrompt();
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private void takePhoto(DetectorData data) {
        status = DetectorStatus.START_TAKE_PHOTO;
        if (resultListener != null) {
            resultListener.onTakePhotoStart(data);
        }
        if (audioEnabled) {
            shutterSound();
        }
        // The frame's own data is used when it is a Bitmap; otherwise the preview is captured, and
        // with neither of them the picture is null.
        Bitmap picture = data.getData() instanceof Bitmap ? (Bitmap) data.getData()
                : cameraPreview != null ? cameraPreview.capture() : null;
        // Without a picture the presenter goes back to looking for a face with the count at zero,
        // so three more good frames are needed for another try; onTakePhotoStart has already been
        // sent and no success call follows it.
        if (picture == null) {
            status = DetectorStatus.INIT_DETECTOR_FACE;
            goodFrames = 0;
            view.showCameraReinitPrompt();
            return;
        }
        status = DetectorStatus.TAKE_PHOTO_SUCCESS;
        if (resultListener != null) {
            resultListener.onTakePhotoSuccess(data);
        }
        // A failed save is only logged, and onPhotoSaved is called either way, so that call alone
        // does not show whether the files were written.
        try {
            dataSource.savePhoto(picture);
        } catch (IOException e) {
            Logc.error("face photo not saved: " + e.getMessage());
        }
        if (resultListener != null) {
            resultListener.onPhotoSaved(data);
        }
    }

    private static void shutterSound() {
        try {
            // Plays an acknowledgement tone at volume 80 of 100 on the notification stream for 150
            // ms; if the generator cannot be created, its RuntimeException is logged and no tone
            // plays.
            ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
            tone.startTone(ToneGenerator.TONE_PROP_ACK, 150);
        } catch (RuntimeException e) {
            Logc.error("no shutter tone: " + e.getMessage());
        }
    }
}
