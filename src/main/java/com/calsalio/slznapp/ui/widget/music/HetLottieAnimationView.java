/*
 * Extends the Lottie animation view so that a paused animation does not restart when the view is
 * attached to a window again. It reaches two fields of its class chain by name through reflection.
 * pauseAnimation clears the field named wasAnimatingWhenDetached, and onAttachedToWindow reads
 * that field together with autoPlay and plays only if either is set. findField walks the class
 * chain to locate both fields.
 */
package com.calsalio.slznapp.ui.widget.music;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;

import java.lang.reflect.Field;

public class HetLottieAnimationView extends LottieAnimationView {
    public HetLottieAnimationView(Context context) {
        super(context);
    }

    public HetLottieAnimationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HetLottieAnimationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void pauseAnimation() {
        super.pauseAnimation();
        // Clearing the flag after pausing means a later attach reads false and does not call
        // playAnimation. If the field is not found, nothing is changed.
        Field wasAnimatingWhenDetached = findField(this, "wasAnimatingWhenDetached");
        if (wasAnimatingWhenDetached != null) {
            wasAnimatingWhenDetached.setAccessible(true);
            try {
                wasAnimatingWhenDetached.setBoolean(this, false);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Field autoPlay = findField(this, "autoPlay");
        boolean autoPlayValue = false;
        if (autoPlay != null) {
            autoPlay.setAccessible(true);
            try {
                autoPlayValue = autoPlay.getBoolean(this);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        Field wasAnimatingWhenDetached = findField(this, "wasAnimatingWhenDetached");
        boolean wasAnimatingWhenDetachedValue = false;
        if (wasAnimatingWhenDetached != null) {
            wasAnimatingWhenDetached.setAccessible(true);
            try {
                wasAnimatingWhenDetachedValue = wasAnimatingWhenDetached.getBoolean(this);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Either flag restarts playback; a field that could not be found or read counts as false.
        if (autoPlayValue || wasAnimatingWhenDetachedValue) {
            playAnimation();
        }
    }

    @Nullable
    public static Field findField(Object instance, String name) {
        // Searches each class from the runtime class upward, stopping before Object, and returns
        // the first declared match. getDeclaredField sees only fields of that exact class, hence
        // the walk. Returns null when no class in the chain declares the name.
        for (Class clazz = instance.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                return clazz.getDeclaredField(name);
            } catch (Exception e) {
                // not declared here, try the superclass
            }
        }

        return null;
    }

}
