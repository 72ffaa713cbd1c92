/*
 * Draws the overlay for a HighLight guide as a software-layer frame that fills the anchor. It
 * paints the mask colour, clears a rounded hole over the current step's rectF, and places that
 * step's tip under the hole's left edge. It reads steps from the list HighLight filled in show(),
 * starting at index 0, and only showNext moves the index, one step at a time.
 */
package com.calsalio.appliances.scene.ui.widget.guideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.widget.FrameLayout;

import java.util.List;

/**
 * The mask of a {@link HighLight} guide: dims everything but the current target, and shows that
 * target's tip just below it.
 */
public class HightLightView extends FrameLayout {

    private final HighLight mHighLight;
    private final int mMaskColor;
    /**
     * The same list HighLight filled; rectF must be set for every entry before construction.
     */
    private final List<HighLight.ViewPosInfo> mInfos;
    private int mIndex;
    private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HightLightView(Context context, HighLight highLight, int maskColor, List<HighLight.ViewPosInfo> infos) {
        super(context);
        mHighLight = highLight;
        mMaskColor = maskColor;
        mInfos = infos;
        // CLEAR erases the mask pixels, leaving the target visible.
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // FrameLayout skips onDraw by default; this turns it on.
        setWillNotDraw(false);
        // A software layer gives the view its own buffer, so the cleared hole is transparent
        // rather than black.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // Shows step 0's tip at once; the list must not be empty, which show() checks.
        showTip();
    }

    public HighLight getHighLight() {
        return mHighLight;
    }

    HighLight.ViewPosInfo current() {
        return mInfos.get(mIndex);
    }

    /** Moves to the next target; false when this was the last one. */
    boolean showNext() {
        // With 3 steps at index 2, returns false and stays on the last step.
        if (mIndex + 1 >= mInfos.size()) {
            return false;
        }
        mIndex++;
        showTip();
        invalidate();
        return true;
    }

    private void showTip() {
        // Drops the previous step's tip, so only one tip is attached.
        removeAllViews();
        HighLight.ViewPosInfo info = current();
        if (info.tipView != null) {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Margins are anchor coordinates, which match this view because it fills the anchor.
            lp.leftMargin = (int) info.rectF.left;
            lp.topMargin = (int) info.rectF.bottom;
            addView(info.tipView, lp);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mMaskColor);
        // Rounded with a 12 px radius; the tip child is drawn after onDraw, on top of the mask.
        canvas.drawRoundRect(current().rectF, 12, 12, mClearPaint);
        super.onDraw(canvas);
    }
}
