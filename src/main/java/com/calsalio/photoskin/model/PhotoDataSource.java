package com.calsalio.photoskin.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.calsalio.photoskin.common.AppFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where the face photo goes: FaceImage/Face.jpg (the picture that is uploaded for the analysis) and
 * FaceImage/Avatar.jpg (a small copy shown as the user's picture in the report).
 */
public class PhotoDataSource {
    static final int AVATAR_SIZE = 240;
    private final Context context;

    public PhotoDataSource(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Saves the picture and its avatar copy; answers the face file. */
    public File savePhoto(Bitmap picture) throws IOException {
        File face = AppFileUtils.getFile(context, "FaceImage", "Face.jpg");
        write(picture, face, 90);
        float scale = Math.min(1f, (float) AVATAR_SIZE / Math.max(picture.getWidth(), picture.getHeight()));
        Bitmap avatar = Bitmap.createScaledBitmap(picture, Math.max(1, Math.round(picture.getWidth() * scale)),
                Math.max(1, Math.round(picture.getHeight() * scale)), true);
        write(avatar, AppFileUtils.getFile(context, "FaceImage", "Avatar.jpg"), 80);
        return face;
    }

    private static void write(Bitmap bitmap, File file, int quality) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("picture not written: " + file);
            }
        }
    }
}
