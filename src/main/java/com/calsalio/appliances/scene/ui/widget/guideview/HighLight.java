/*
 * Runs a step-by-step overlay guide. Target views and tip layouts are registered in order with
 * addHighLight, and show() measures each target against the anchor, inflates each tip and adds one
 * HightLightView over the anchor, starting at the first step. Taps on the mask call the click
 * callback and, when intercepting, next(). After the last step, next() becomes remove().
 * mHightLightView is the shared state: non-null and attached while showing, null after remove, so
 * show() can run again.
 */
package com.calsalio.appliances.scene.ui.widget.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A step-by-step guide over a screen: each added target view is shown through a hole in a dim
 * mask, with its tip layout under it. show() puts up the first step, next() the following one,
 * remove() takes the guide down (also after the last step).
 */
public class HighLight implements HighLightInterface {

    /** One step: the view to light up and the tip shown beside it. */
    public static class ViewPosInfo {
        /**
         * Filled by addHighLight; rectF and tipView are only set when show() runs.
         */
        public View targetView;
        /**
         * 0 means the step has no tip.
         */
        public int tipLayoutId;
        public RectF rectF;
        public View tipView;
    }

    private final Context mContext;
    private View mAnchor;
    private final List<ViewPosInfo> mInfos = new ArrayList<>();
    private int mMaskColor = 0xCC000000;
    /**
     * True by default, so taps on the mask walk through the steps.
     */
    private boolean mIntercept = true;
    /**
     * Null until show() and again after remove().
     */
    private HightLightView mHightLightView;
    private OnShowCallback mOnShowCallback;
    private OnRemoveCallback mOnRemoveCallback;
    private OnNextCallback mOnNextCallback;
    private OnClickCallback mOnClickCallback;

    public HighLight(Context context) {
        mContext = context;
        if (context instanceof Activity) {
            // A non-activity context leaves the anchor null. Then show() does nothing until
            // anchor() supplies a ViewGroup.
            mAnchor = ((Activity) context).findViewById(android.R.id.content);
        }
    }

    /** The view group the guide is laid over (the activity's content by default). */
    public HighLight anchor(View anchor) {
        mAnchor = anchor;
        return this;
    }

    public HighLight maskColor(int color) {
        mMaskColor = color;
        return this;
    }

    /** Whether a tap on the mask goes to the next step (true) or through to the screen. */
    public HighLight intercept(boolean intercept) {
        mIntercept = intercept;
        return this;
    }

    public HighLight addHighLight(View target, int tipLayoutId) {
        ViewPosInfo info = new ViewPosInfo();
        info.targetView = target;
        info.tipLayoutId = tipLayoutId;
        // Insertion order is the step order.
        mInfos.add(info);
        return this;
    }

    public HighLight setOnShowCallback(OnShowCallback callback) {
        mOnShowCallback = callback;
        return this;
    }

    public HighLight setOnRemoveCallback(OnRemoveCallback callback) {
        mOnRemoveCallback = callback;
        return this;
    }

    public HighLight setOnNextCallback(OnNextCallback callback) {
        mOnNextCallback = callback;
        return this;
    }

    public HighLight setClickCallback(OnClickCallback callback) {
        mOnClickCallback = callback;
        return this;
    }

    public boolean isShowing() {
        // Also false once the view has been detached by something else.
        return mHightLightView != null && mHightLightView.getParent() != null;
    }

    @Override
    public View getAnchor() {
        return mAnchor;
    }

    @Override
    public HightLightView getHightLightView() {
        // Null while the guide is not showing.
        return mHightLightView;
    }

    /** The target's bounds in the anchor's coordinates. */
    RectF boundsInAnchor(View target) {
        int[] a = new int[2];
        int[] t = new int[2];
        // Subtracting both window positions gives anchor-relative bounds. An anchor at (0, 72) and
        // a 200 x 100 target at (40, 300) give RectF(40, 228, 240, 328). Both views must already
        // be laid out, or the size is 0.
        mAnchor.getLocationInWindow(a);
        target.getLocationInWindow(t);
        float left = t[0] - a[0];
        float top = t[1] - a[1];
        return new RectF(left, top, left + target.getWidth(), top + target.getHeight());
    }

    @Override
    public HighLight show() {
        // Does nothing when already showing, when there are no steps, or when the anchor is not a
        // ViewGroup (including null).
        if (isShowing() || mInfos.isEmpty() || !(mAnchor instanceof ViewGroup)) {
            return this;
        }
        for (ViewPosInfo info : mInfos) {
            // Bounds are taken at each show(), so the targets must be laid out by then.
            info.rectF = boundsInAnchor(info.targetView);
            if (info.tipLayoutId != 0) {
                // Inflated with the anchor for layout params but not attached; HightLightView
                // attaches each tip in turn.
                info.tipView = LayoutInflater.from(mContext).inflate(info.tipLayoutId, (ViewGroup) mAnchor, false);
            }
        }
        mHightLightView = new HightLightView(mContext, this, mMaskColor, mInfos);
        // The click callback runs on every tap, even when taps do not advance the guide.
        mHightLightView.setOnClickListener(v -> {
            if (mOnClickCallback != null) {
                mOnClickCallback.onClick();
            }
            if (mIntercept) {
                next();
            }
        });
        // Must follow setOnClickListener, which makes the view clickable. Setting false afterwards
        // lets touches fall through to the screen when not intercepting.
        mHightLightView.setClickable(mIntercept);
        ((ViewGroup) mAnchor).addView(mHightLightView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mOnShowCallback != null) {
            mOnShowCallback.onShow(mHightLightView);
        }
        return this;
    }

    @Override
    public HighLight next() {
        if (!isShowing()) {
            return this;
        }
        if (!mHightLightView.showNext()) {
            // Past the last step the guide closes, and the remove callback runs instead of the
            // next callback.
            return remove();
        }
        if (mOnNextCallback != null) {
            // Already the new step, since showNext has advanced it.
            ViewPosInfo info = mHightLightView.current();
            mOnNextCallback.onNext(mHightLightView, info.targetView, info.tipView);
        }
        return this;
    }

    @Override
    public HighLight remove() {
        if (isShowing()) {
            ((ViewGroup) mHightLightView.getParent()).removeView(mHightLightView);
            // Cleared so isShowing turns false and show() can build a new overlay.
            mHightLightView = null;
            if (mOnRemoveCallback != null) {
                // Called only when something was actually removed.
                mOnRemoveCallback.onRemove();
            }
        }
        return this;
    }
}
