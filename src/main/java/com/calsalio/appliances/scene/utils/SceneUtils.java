package com.calsalio.appliances.scene.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.calsalio.appliances.scene.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Helpers of the scene screens: scene name input, delay text and the cover image file.
 */
public class SceneUtils {

    private static final Pattern NOT_ALLOWED = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5 ]");

    /** Keeps letters, digits, Chinese characters and spaces of a scene name. */
    public static String stringFilter2(String str) {
        return str == null ? null : NOT_ALLOWED.matcher(str).replaceAll("");
    }

    /** A delay in seconds as text: minutes and seconds, seconds alone under a minute, or "now" for none. */
    public static String getDelayTime(Context context, Integer seconds) {
        if (seconds == null || seconds <= 0) {
            return context.getString(R.string.scene_delay_none);
        }
        int mins = seconds / 60;
        int secs = seconds % 60;
        StringBuilder sb = new StringBuilder();
        if (mins > 0) {
            sb.append(mins).append(context.getString(R.string.min));
        }
        if (secs > 0 || mins == 0) {
            sb.append(secs).append(context.getString(R.string.second));
        }
        return sb.toString();
    }

    /**
     * Writes the bitmap as a JPEG (quality 80) into the skin folder of external storage, which the
     * scene screen deletes once the upload succeeded; null when it cannot be written.
     */
    public static File compressImage(Context context, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.scene_skin_name));
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteDirWihtFile(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteDirWihtFile(f);
            }
        }
        dir.delete();
    }
}
