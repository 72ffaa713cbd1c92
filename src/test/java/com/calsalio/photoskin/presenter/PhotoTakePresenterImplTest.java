/*
 * Feeds a face-photo presenter a scripted run of detector frames and checks what it reports, its
 * final status and the two images it writes. The screen callback and the result listener both
 * append a short tag to one shared list, so a single list comparison checks which prompts and
 * steps fired and in what order. The presenter is given its result listener and started before any
 * frame arrives, and every frame is delivered synchronously on the test thread.
 */
package com.calsalio.photoskin.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;

import com.calsalio.facedetector.DetectorData;
import com.calsalio.photoskin.bean.DetectorStatus;
import com.calsalio.photoskin.common.AppFileUtils;
import com.calsalio.photoskin.model.PhotoDataSource;
import com.calsalio.photoskin.model.PhotoTakeResultListener;
import com.calsalio.photoskin.view.TakePhotoCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Taking the face photo: each framing problem (no face, two faces, dim or bright light, too far or too near) is
 * told once; three good frames in a row take the photo, a bad one in between starts the count again; the photo
 * and its avatar copy are saved and the steps reported in order; later frames change nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoTakePresenterImplTest {
    /**
     * Shared by the screen callback and the result listener, so the expected list mixes prompt
     * tags and photo-step tags in the order they occurred.
     */
    private final List<String> told = new ArrayList<>();

    /**
     * Each prompt appends one fixed tag, and isLeaving always answers false.
     */
    private final TakePhotoCallback screen = new TakePhotoCallback() {
        @Override public void showCameraInitPrompt() { told.add("init"); }
        @Override public void showCameraReinitPrompt() { told.add("noFace"); }
        @Override public void showMultipleFacesPrompt() { told.add("faces"); }
        @Override public void showLightDimPrompt() { told.add("dim"); }
        @Override public void showLightBrightPrompt() { told.add("bright"); }
        @Override public void showDistanceFarPrompt() { told.add("far"); }
        @Override public void showDistanceNearPrompt() { told.add("near"); }
        @Override public void onPrepareTakePhoto() { told.add("prepare"); }
        @Override public boolean isLeaving() { return false; }
    };

    /**
     * One 640x480 bitmap is reused by every frame and filled with a single flat colour before the
     * run. Frames therefore differ only in face count, distance and light.
     */
    private final Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);

    /**
     * Builds a frame with the given number of 160x200 face boxes placed 200 px apart so they never
     * overlap. For faces = 2 the boxes are (100,100)-(260,300) and (300,100)-(460,300); faces = 0
     * gives an empty array.
     */
    private DetectorData<Bitmap> frame(int faces, float distance, float light) {
        Rect[] rects = new Rect[faces];
        for (int i = 0; i < faces; i++) rects[i] = new Rect(100 + i * 200, 100, 260 + i * 200, 300);
        return new DetectorData<>(frame, rects, distance, light);
    }

    @Test
    public void framingChecksThenTakesAndSavesThePhoto() {
        Application app = RuntimeEnvironment.getApplication();
        frame.eraseColor(Color.rgb(200, 160, 140));
        PhotoTakePresenterImpl presenter = new PhotoTakePresenterImpl(new PhotoDataSource(app), screen);
        presenter.setResultListener(new PhotoTakeResultListener() {
            @Override public <T> void onTakePhotoStart(DetectorData<T> d) { told.add("start"); }
            @Override public <T> void onTakePhotoSuccess(DetectorData<T> d) { told.add("taken"); }
            @Override public <T> void onPhotoSaved(DetectorData<T> d) { told.add("saved"); }
        });
        presenter.start();

        // Frames 70 to 76 each expect exactly one prompt: noFace, faces, dim, bright, far and
        // near. The repeated two-face frame at 72 adds no second "faces", so a problem is reported
        // only once while it lasts.
        presenter.onDetectorData(frame(0, 0, 0));
        presenter.onDetectorData(frame(2, 0.8f, 120));
        presenter.onDetectorData(frame(2, 0.8f, 120));
        presenter.onDetectorData(frame(1, 0.8f, 50));
        presenter.onDetectorData(frame(1, 0.8f, 250));
        presenter.onDetectorData(frame(1, 0.5f, 120));
        presenter.onDetectorData(frame(1, 0.95f, 120));
        // Frames 77 and 78 are two good frames. The dim frame at 79 breaks the run before a third
        // good frame arrives, so the count starts again.
        presenter.onDetectorData(frame(1, 0.8f, 120));
        presenter.onDetectorData(frame(1, 0.8f, 120));
        presenter.onDetectorData(frame(1, 0.8f, 60));
        presenter.onDetectorData(frame(1, 0.8f, 120));
        presenter.onDetectorData(frame(1, 0.8f, 120));
        // Frames 80 and 81 are two good frames after the dim one, so the presenter is still
        // preparing and has not taken the photo.
        assertEquals(DetectorStatus.PREPARE_TAKE_PHOTO, presenter.getStatus());
        // This is the third good frame in a row. It produces "start", "taken" and "saved" in that
        // order.
        presenter.onDetectorData(frame(1, 0.8f, 120));
        // A two-face frame arriving after the photo is taken adds no prompt and leaves the status
        // unchanged.
        presenter.onDetectorData(frame(2, 0.8f, 120));

        // "prepare" appears twice because each new run of good frames is announced again after the
        // dim frame breaks the first run.
        assertEquals(List.of("init", "noFace", "faces", "dim", "bright", "far", "near", "prepare", "dim", "prepare",
                "start", "taken", "saved"), told);
        assertEquals(DetectorStatus.TAKE_PHOTO_SUCCESS, presenter.getStatus());
        // Both images sit in the same "FaceImage" location, under the names Face.jpg and
        // Avatar.jpg.
        File face = AppFileUtils.getFile(app, "FaceImage", "Face.jpg");
        File avatar = AppFileUtils.getFile(app, "FaceImage", "Avatar.jpg");
        assertTrue(face.length() > 0);
        Bitmap small = BitmapFactory.decodeFile(avatar.getPath());
        // The frame is 640x480, so a longest side of 240 or less shows that the avatar is a
        // scaled-down copy.
        assertTrue("avatar is the small copy", Math.max(small.getWidth(), small.getHeight()) <= 240);
    }
}
