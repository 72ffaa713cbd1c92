/*
 * Previews a scene in a dialog that shows its name, a static icon and an animation. setNameAndPlay
 * sets the name and icon, then attaches a Fresco controller to the animation view with an
 * AnimationControllerListener. The dialog is shown once the controller is set. The listener writes
 * the drawable and the stop runnable into the package-private fields. The "see again" click reuses
 * those fields to replay the animation, and the close icon dismisses the dialog.
 */
package com.calsalio.appliances.scene.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.R;

public class ScenePreviewDialog extends BaseDialog implements View.OnClickListener {

	private ImageView mIvClose;
	private TextView mTvName;
	private TextView mTvSeeAgain;
	/**
	 * These fields are package-private because AnimationControllerListener reads and writes them.
	 */
	SimpleDraweeView mSdvScene;
	SimpleDraweeView mSdvAnimation;
	/**
	 * This stays null until the animation has loaded, so an early "see again" does nothing.
	 */
	AnimatedDrawable2 animatable;
	Runnable mStopAnimation;

	public ScenePreviewDialog(Context context) {
		this(context, R.style.HetUi_Style_Dialog);
		initView(context);
	}

	public ScenePreviewDialog(Context context, int defStyleRes) {
		super(context, defStyleRes);
		initView(context);
	}

	private void initView(Context mContext) {

		LayoutInflater inflater = LayoutInflater.from(mContext);
		View mRootView = inflater.inflate(com.calsalio.appliances.scene.R.layout.dialog_scene_preview, null);

		mIvClose = (ImageView) mRootView.findViewById(com.calsalio.appliances.scene.R.id.iv_close);
		mTvName = (TextView) mRootView.findViewById(com.calsalio.appliances.scene.R.id.tv_scene_name);
		mSdvScene = (SimpleDraweeView) mRootView.findViewById(com.calsalio.appliances.scene.R.id.sdv_scene_icon);
		mSdvAnimation = (SimpleDraweeView) mRootView.findViewById(com.calsalio.appliances.scene.R.id.sdv_scene_animation);
		mTvSeeAgain = (TextView) mRootView.findViewById(com.calsalio.appliances.scene.R.id.tv_see_again);

		if (mIvClose != null) {
			mIvClose.setOnClickListener(this);
		}
		if (mTvSeeAgain != null) {
			mTvSeeAgain.setOnClickListener(this);
		}

		setContentView(mRootView);
		// Tapping outside the dialog also dismisses it.
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {

		if (com.calsalio.appliances.scene.R.id.iv_close == v.getId()) {
			dismiss();
		} else if (com.calsalio.appliances.scene.R.id.tv_see_again == v.getId()) {

			if (animatable != null) {
				mSdvScene.setVisibility(View.INVISIBLE);
				animatable.start();

				int duration = (int) animatable.getLoopDurationMs();
				// Any pending stop from an earlier play is removed first, so it cannot stop this
				// replay early.
				if (mStopAnimation != null) {
					mSdvAnimation.removeCallbacks(mStopAnimation);
				}
				if (duration > 0) {
					// The icon reappears only when the stop fires; with no positive duration it
					// stays hidden.
					mStopAnimation = ()->{
						if (animatable != null) {
							mSdvScene.setVisibility(View.VISIBLE);
							animatable.stop();
						}
					};
					mSdvAnimation.postDelayed(mStopAnimation, duration);
				}
			}

		}
	}

	public void setNameAndPlay(String name, String sceneIcon, String animationSrc) {

		mTvName.setText(name);
		// Prefixing the empty string means a null icon still passes a String to Uri.parse.
		mSdvScene.setImageURI(Uri.parse("" + sceneIcon));

		// A new listener is made for each call, bound to this dialog, so the latest load replaces
		// the stored drawable.
		AnimationControllerListener controllerListener = new AnimationControllerListener(this);

		AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(animationSrc))
				.setControllerListener(controllerListener).build();

		mSdvAnimation.setController(controller);

		// show() runs after the controller is set, so the animation load has already been
		// requested when the dialog appears.
		show();
	}

}
