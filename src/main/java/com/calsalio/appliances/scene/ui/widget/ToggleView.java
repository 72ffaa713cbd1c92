/*
 * Draws a two-state switch from a background drawable and two overlaid images, with one image
 * visible at a time. A click does not flip the state itself. It locks clicks, puts a spinning
 * progress image on the visible side and asks the listener to turn on or off. The caller ends that
 * pending step with setToggleOn, setToggleOff or setToggle, which stop the spin, swap the images
 * and restore clicking. mIsOn is the state that both paths read and write.
 */
package com.calsalio.appliances.scene.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calsalio.appliances.scene.R;

/**
 * toggle
 */
public class ToggleView extends RelativeLayout implements View.OnClickListener {
    /**
     * Kept so onClick can load the rotate animation.
     */
    private Context mContext;
    private ImageView mIvOn;
    private ImageView mIvOff;
    private boolean mIsOn;
    private onToggleListener mOnToggleListener;

    public ToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToggleView);
        // toggleStatus: 0 = on, 1 = off
        int toggleStatusIndex = a.getInt(R.styleable.ToggleView_toggleStatus, 0);
        switch (toggleStatusIndex) {
            case 0: {
                mIsOn = true;
                break;
            }
            case 1: {
                mIsOn = false;
                break;
            }
            // Any other value leaves mIsOn at its default false, so the view starts off.
            default:
                break;
        }
        a.recycle();
        // Inflating with this view as root attaches the layout, so both images are found on the
        // returned view.
        View view = LayoutInflater.from(context).inflate(R.layout.view_toggle, this);
        mIvOff = view.findViewById(R.id.iv_toggle_off);
        mIvOn = view.findViewById(R.id.iv_toggle_on);
        if (!mIsOn) {
            setBackgroundResource(R.drawable.bg_toggle_off);
            mIvOff.setVisibility(VISIBLE);
            mIvOn.setVisibility(GONE);
        } else {
            setBackgroundResource(R.drawable.bg_toggle_on);
            mIvOn.setVisibility(VISIBLE);
            mIvOff.setVisibility(GONE);
        }
        // This also makes the view clickable, and onClick turns that off until a set call arrives.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are locked before the listener check, so only the set methods make the view
        // clickable again, even when no listener is set.
        setClickable(false);
        if (mOnToggleListener == null) {
            return;
        }
        Animation animation;
        // From off, the grey image spins and onToggleOn is called. From on, the blue image spins
        // and onToggleOff is called. mIsOn stays unchanged until the caller answers.
        if (!mIsOn) {
            mIvOff.setImageResource(R.mipmap.ic_round_grey_progress);
            animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_anim);
            mIvOff.startAnimation(animation);
            mOnToggleListener.onToggleOn();
        } else {
            mIvOn.setImageResource(R.mipmap.ic_round_blue_progress);
            animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_anim);
            mIvOn.startAnimation(animation);
            mOnToggleListener.onToggleOff();
        }
    }

    public void setOnToggleListener(onToggleListener onToggleListener) {
        mOnToggleListener = onToggleListener;
    }

    /**
     * Finishes a pending click or sets the state directly. clearAnimation stops the spin started
     * in onClick.
     */
    public void setToggleOn() {
        setClickable(true);
        mIvOff.clearAnimation();
        mIvOff.setVisibility(GONE);
        mIvOn.setVisibility(VISIBLE);
        mIvOn.setImageResource(R.mipmap.ic_round_blue);
        setBackgroundResource(R.drawable.bg_toggle_on);
        mIsOn = true;
    }

    public void setToggleOff() {
        setClickable(true);
        mIvOn.clearAnimation();
        mIvOn.setVisibility(GONE);
        mIvOff.setVisibility(VISIBLE);
        mIvOff.setImageResource(R.mipmap.ic_round_grey);
        setBackgroundResource(R.drawable.bg_toggle_off);
        mIsOn = false;
    }

    /**
     * For example, setToggle(false) after a click from on stops the blue spin and shows the grey
     * image.
     */
    public void setToggle(boolean isOn) {
        if (isOn) {
            setToggleOn();
        } else {
            setToggleOff();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling forces the on look and sets mIsOn to true whatever the prior state, then dims
        // the view to half alpha. Enabling only restores full alpha and keeps the current state.
        if (!enabled) {
            mIvOff.clearAnimation();
            mIvOff.setVisibility(GONE);
            mIvOn.setVisibility(VISIBLE);
            mIvOn.setImageResource(R.mipmap.ic_round_blue);
            setBackgroundResource(R.drawable.bg_toggle_on);
            mIsOn = true;
            setAlpha(0.5f);
        } else {
            setAlpha(1.0f);
        }
    }

    /**
     * The view stays unclickable until the receiver answers a callback with a set call.
     */
    public interface onToggleListener {
        void onToggleOn();

        void onToggleOff();
    }
}
