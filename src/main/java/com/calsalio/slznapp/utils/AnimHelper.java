/*
 * Starts common view animations through the property animator from ViewCompat.animate, all sharing
 * one LinearOutSlowInInterpolator and running withLayer. Two helpers are built on the older
 * RotateAnimation instead. The short variants forward to the full ones with -1 start values or a
 * zero delay. A start value of -1 means the view's present value is the starting point, so a real
 * start of -1 cannot be set this way. cancelAnimations stops both kinds of animation on a view.
 */
package com.calsalio.slznapp.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public class AnimHelper {
	/**
	 * Shared by every property animation here; it moves fast at first and eases into the end
	 * value.
	 */
	private final static LinearOutSlowInInterpolator interpolator = new LinearOutSlowInInterpolator();

	/**
	 * 透明度渐变动画
	 *
	 * @param view
	 * @param duration
	 * @param fromAlpha
	 * @param toAlpha
	 * @param listener
	 */
	public static void animateAlpha(@NonNull View view,
									long duration,
									float fromAlpha,
									float toAlpha,
									@NonNull ViewPropertyAnimatorListenerAdapter listener) {
		// The start value is applied at once, before the animator starts, so the view jumps to it
		// and then animates to toAlpha.
		if (fromAlpha != -1) {
			view.setAlpha(fromAlpha);
		}
		// withLayer runs the animation on a hardware layer, and the listener is told of the start,
		// end and cancel of this run.
		ViewCompat.animate(view).alpha(toAlpha)
				.setDuration(duration).setInterpolator(interpolator)
				.setListener(listener).withLayer().start();
	}

	/**
	 * Y方向移动动画
	 *
	 * @param view
	 * @param duration
	 * @param fromY
	 * @param toY
	 * @param listener
	 */
	public static void animateTranslationY(@NonNull View view,
										   long duration,
										   float fromY,
										   float toY,
										   @NonNull ViewPropertyAnimatorListener listener) {
		if (fromY != -1) {
			view.setTranslationY(fromY);
		}
		ViewCompat.animate(view).translationY(toY)
				.setDuration(duration).setInterpolator(interpolator)
				.setListener(listener).withLayer().start();
	}

	/**
	 * 透明度加Y方向移动动画
	 *
	 * @param view
	 * @param duration
	 * @param fromAlpha
	 * @param toAlpha
	 * @param fromY
	 * @param toY
	 * @param listener
	 */
	public static void animateAlphaTranslationY(@NonNull View view,
												long duration,
												float fromAlpha,
												float toAlpha,
												float fromY,
												float toY,
												@NonNull ViewPropertyAnimatorListener listener) {
		if (fromAlpha != -1) {
			view.setAlpha(fromAlpha);
		}

		if (fromY != -1) {
			view.setTranslationY(fromY);
		}

		ViewCompat.animate(view).alpha(toAlpha)
				.translationY(toY).setDuration(duration)
				.setInterpolator(interpolator).setListener(listener)
				.withLayer().start();
	}

	public static void animateAlphaTranslationXYDelayed(@NonNull View view,
														long duration,
														long delay,
														float fromAlpha,
														float toAlpha,
														float fromX,
														float toX,
														float fromY,
														float toY,
														@NonNull ViewPropertyAnimatorListener listener) {
		// All start values are set now, so during the delay the view already sits at its start
		// state.
		if (fromAlpha != -1) {
			view.setAlpha(fromAlpha);
		}

		if (fromX != -1) {
			view.setTranslationX(fromX);
		}

		if (fromY != -1) {
			view.setTranslationY(fromY);
		}

		// setStartDelay holds the fade and the move for delay milliseconds after start is called.
		ViewCompat.animate(view).alpha(toAlpha).translationX(toX)
				.translationY(toY).setDuration(duration).setStartDelay(delay)
				.setInterpolator(interpolator).setListener(listener)
				.withLayer().start();
	}

	/**
	 * 透明度加X、Y方向移动动画
	 *
	 * @param view
	 * @param duration
	 * @param fromAlpha
	 * @param toAlpha
	 * @param fromX
	 * @param toX
	 * @param fromY
	 * @param toY
	 * @param listener
	 */
	public static void animateAlphaTranslationXY(@NonNull View view,
												 long duration,
												 float fromAlpha,
												 float toAlpha,
												 float fromX,
												 float toX,
												 float fromY,
												 float toY,
												 @NonNull ViewPropertyAnimatorListener listener) {
		// The same as the delayed version with a delay of 0.
		animateAlphaTranslationXYDelayed(view,duration,0,fromAlpha,toAlpha,fromX,toX,fromY,toY,listener);
	}

	/**
	 * 透明度加Y方向同时移动动画
	 *
	 * @param view
	 * @param duration
	 * @param toAlpha
	 * @param toY
	 * @param listener
	 */
	public static void animateAlphaAndTranslationYTo(@NonNull View view,
													 long duration,
													 float toAlpha,
													 float toY,
													 @NonNull ViewPropertyAnimatorListener listener) {
		// Both -1 values leave the current alpha and translation as the starting point.
		animateAlphaTranslationY(view, duration, -1, toAlpha, -1, toY,
				listener);
	}

	/**
	 * 顺时针旋转360度动画效果
	 *
	 * @param view
	 * @param duration
	 * @param listener
	 */
	public static void rotate(@NonNull View view, long duration,
							  ViewPropertyAnimatorListener listener) {
		ViewPropertyAnimatorCompat compat;
		// rotation takes an absolute angle, so the view turns from its present rotation to 360
		// degrees. From 0 that is one full clockwise turn; on a view already at 360 nothing moves.
		compat = ViewCompat.animate(view).rotation(360).setDuration(duration)
				.setInterpolator(interpolator);
		// listener may be null here, and then none is set.
		if (listener != null) {
			compat.setListener(listener);
		}
		compat.withLayer().start();
	}

	/**
	 * 指定从fromScaleX,fromScaleY缩放到toScaleX,toScaleY的动画效果
	 *
	 * @param view
	 * @param duration
	 * @param fromScaleX
	 * @param fromScaleY
	 * @param toScaleX
	 * @param toScaleY
	 * @param listener
	 */
	public static void animateScale(@NonNull View view,
									long duration,
									float fromScaleX,
									float toScaleX,
									float fromScaleY,
									float toScaleY,
									ViewPropertyAnimatorListener listener) {
		if (fromScaleX != -1) {
			view.setScaleX(fromScaleX);
		}
		if (fromScaleY != -1) {
			view.setScaleY(fromScaleY);
		}

		ViewCompat.animate(view).setDuration(duration).scaleX(toScaleX)
				.scaleY(toScaleY).setInterpolator(interpolator)
				.setListener(listener).withLayer().start();
	}

	/**
	 * 缩放到指定的大小的动画效果
	 *
	 * @param view
	 * @param duration
	 * @param toScaleX
	 * @param toScaleY
	 * @param listener
	 */
	public static void animateScaleTo(@NonNull View view, long duration,
									  float toScaleX, float toScaleY, ViewPropertyAnimatorListener listener) {
		// The -1 start scales keep the view's current scale as the start.
		animateScale(view, duration, -1, toScaleX, -1, toScaleY, listener);
	}

	/**
	 * 缩放到指定的大小的动画效果
	 *
	 * @param view
	 * @param duration
	 * @param toScale
	 * @param listener
	 */
	public static void animateScaleUniform(@NonNull View view, long duration,
										   float toScale, ViewPropertyAnimatorListener listener) {
		// One scale is used for both axes.
		animateScaleTo(view, duration, toScale, toScale, listener);
	}

	/**
	 * 清除动画
	 *
	 * @param view
	 */
	public static void clearAnimation(@NonNull View view) {
		// A null view is ignored.
		if (view != null)
			view.clearAnimation();
	}

	public static Animation startRotation(View view, float fromDegrees,
										  float toDegrees, long duration) {
		// -1 is Animation.INFINITE, so with RESTART and a linear interpolator the view spins at an
		// even speed until the returned Animation is cancelled.
		return startRotationAnimation(view, fromDegrees, toDegrees, duration,
				new LinearInterpolator(), -1, Animation.RESTART);
	}


	public static Animation startRotationAnimation(View view,
												   float fromDegrees, float toDegrees, long duration,
												   Interpolator interpolator, int repeatCount, int repeatMode) {
		// The pivot is the view's own center, at half its width and half its height.
		RotateAnimation circleAnim = new RotateAnimation(fromDegrees,
				toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		circleAnim.setDuration(duration);
		circleAnim.setInterpolator(interpolator);
		circleAnim.setRepeatCount(repeatCount);
		circleAnim.setRepeatMode(repeatMode);
		// setAnimation attaches the animation to the view, and start() makes it begin at the next
		// drawn frame. The Animation is returned so the caller can cancel it.
		view.setAnimation(circleAnim);
		circleAnim.start();
		return circleAnim;
	}

	/**
	 * 取消所有动画
	 *
	 * @param view
	 */
	public static void cancelAnimations(@NonNull View view) {
		// Property animations and view Animations are separate systems, so each is cancelled on
		// its own.
		final ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat
				.animate(view);
		if (viewPropertyAnimatorCompat != null) {
			viewPropertyAnimatorCompat.cancel();
		}
		Animation animation = view.getAnimation();
		if (animation != null) {
			animation.cancel();
		}
	}
}
