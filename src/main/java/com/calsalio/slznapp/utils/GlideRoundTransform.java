/*
 * Redraws the whole source into a pooled bitmap of the same size as a rounded rectangle filled by
 * a shader of the source, so only the corners are cut away. The radius is fixed at construction
 * and is part of equality, the hash and the disk key, so each radius is cached on its own.
 */
package com.calsalio.slznapp.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the corners of an image by a radius in dp (4 dp unless given): story covers
 * and the notification's cover.
 */
public class GlideRoundTransform extends BitmapTransformation {
    private static final byte[] ID = "com.calsalio.slznapp.utils.GlideRoundTransform".getBytes(StandardCharsets.UTF_8);
    private final float radius;

    public GlideRoundTransform(Context context) {
        this(context, 4);
    }

    public GlideRoundTransform(Context context, int dp) {
        // Converts dp to pixels with the system display density: 4 dp at density 2.75 gives 11 px.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // Shader and rectangle share the origin, so pixels map one to one, and a radius of 0
        // leaves the image uncut.
        canvas.drawRoundRect(new RectF(0f, 0f, source.getWidth(), source.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Exact float comparison, so two instances match only when their dp values give the same
        // pixel radius.
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return GlideRoundTransform.class.getName().hashCode() + Float.floatToIntBits(radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID);
        // The radius follows the ID as four big-endian bytes of its float value.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
    }
}
