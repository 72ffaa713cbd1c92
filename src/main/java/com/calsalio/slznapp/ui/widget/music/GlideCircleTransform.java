/*
 * Crops the source to its centred square and paints that square through a shader as an
 * anti-aliased filled circle on a pooled bitmap of the same size. Every instance counts as one and
 * the same transformation for Glide's memory and disk caches.
 */
package com.calsalio.slznapp.ui.widget.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that cuts the centre square of a cover into a circle (album art on the play bar and lists).
 */
public class GlideCircleTransform extends BitmapTransformation {
    private static final byte[] ID = "com.calsalio.slznapp.ui.widget.music.GlideCircleTransform".getBytes(StandardCharsets.UTF_8);

    public GlideCircleTransform(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
        // A 300x200 source gives size 200, x 50 and y 0, so columns 50 to 249 are kept.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        // Glide's pool get hands back a cleared bitmap, so everything outside the circle stays
        // transparent.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        // The shader samples from the source's own origin, and shifting it by -x,-y lines the
        // centre square up with the result's origin.
        if (x != 0 || y != 0) {
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCircleTransform;
    }

    @Override
    public int hashCode() {
        return GlideCircleTransform.class.getName().hashCode();
    }

    /**
     * Only the fixed ID goes into the disk key, in step with equals and hashCode, which treat all
     * instances alike.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID);
    }
}
