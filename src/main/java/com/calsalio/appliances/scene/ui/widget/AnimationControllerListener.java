/*
 * Plays a scene preview animation once Fresco has loaded it. The listener is attached to the
 * animation view's controller. When the final image arrives it stores the animated drawable on the
 * owning ScenePreviewDialog and starts it over the hidden static icon. It then posts a runnable
 * that shows the icon again and stops playback after one loop. It shares the dialog's
 * package-private fields with the dialog's own replay handler.
 */
package com.calsalio.appliances.scene.ui.widget;

import android.graphics.drawable.Animatable;
import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.image.ImageInfo;

class AnimationControllerListener extends BaseControllerListener<ImageInfo> {

	final ScenePreviewDialog previewDialog;

	AnimationControllerListener(ScenePreviewDialog dialog) {
		previewDialog = dialog;
	}

	@Override
	public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
		// A null anim leaves the dialog with no replay target. A non-null one must be an
		// AnimatedDrawable2 (Fresco's animated drawable), or the cast fails.
		previewDialog.animatable = (AnimatedDrawable2) anim;
		if (previewDialog.animatable != null) {
			previewDialog.animatable.start();
			// The static icon is hidden, not gone, so it keeps its space while the animation
			// plays.
			previewDialog.mSdvScene.setVisibility(View.INVISIBLE);

			int duration = (int) previewDialog.animatable.getLoopDurationMs();

			// A loop duration of zero or less schedules no stop, so the animation keeps running
			// and the icon stays hidden.
			if (duration > 0) {
				// The runnable is kept on the dialog so a later replay can remove it before
				// posting a new one.
				previewDialog.mStopAnimation = () -> {
					// This is checked again when the runnable fires, because the drawable field
					// may have changed during the delay.
					if (null != previewDialog.animatable) {
						previewDialog.mSdvScene.setVisibility(View.VISIBLE);
						previewDialog.animatable.stop();
					}
				};
				previewDialog.mSdvAnimation.postDelayed(previewDialog.mStopAnimation, duration);
			}
		}
	}
}
