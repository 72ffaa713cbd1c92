/*
 * Animates a loading indicator by cycling through three bitmap frames. The one-second repeating
 * animator started in createAnimators steps frameIndex and asks for a redraw on each change. draw
 * then decodes the current frame, scales it to the view and paints it.
 */
package com.calsalio.recyclerview.progressindicator.indicator;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.calsalio.recyclerviewsdk.R;

import java.util.ArrayList;
import java.util.List;

public class TortanexIndicator extends BaseIndicatorController {
    private Context context;
    private int[]  frameIds = {R.mipmap.loading_0, R.mipmap.loading_1, R.mipmap.loading_2};
    private int frameIndex = 0;


    public TortanexIndicator(Context context) {

        this.context = context;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        canvas.save();

        Matrix matrix = new Matrix();
        // frameIndex runs from 1 to 10, so modulo 3 picks frames 1,2,0,1,2,0,1,2,0,1 in each
        // cycle; the bitmap is decoded anew on every draw.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), frameIds[frameIndex % 3]);
        if (bitmap == null) {
            return;
        }
        // the scale to fit the frame into the view is computed once
        if (firstDraw) {
            scaleX = (float) getWidth() / bitmap.getWidth();

            scaleY = (float) getHeight() / bitmap.getHeight();
            firstDraw = false;
        }
        matrix.setScale(scaleX, scaleY);
        canvas.drawBitmap(bitmap, matrix, paint);
        // Recycled right after drawing, since each draw decodes its own copy.
        bitmap.recycle();
        canvas.restore();
    }

    @Override
    public List<Animator> createAnimators() {
        List<Animator> animators = new ArrayList<>();
        // Ten values spread linearly over 1000 ms give a step about every 100 ms; a repeat count
        // of -1 equals ValueAnimator.INFINITE.
        ValueAnimator animator = ValueAnimator.ofInt(1, 10);
        animator.setDuration(1000l);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(-1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Redraws only when the integer value changes, not on every update tick.
                if (value != frameIndex) {
                    postInvalidate();
                }
                frameIndex = value;
            }
        });
        animator.start();
        animators.add(animator);
        return animators;
    }

    private float scaleX = 1f;
    private float scaleY = 1f;
    boolean firstDraw = true;
}
