/*
 * Builds, in code, the header or footer a pull-to-refresh view shows, and swaps its label and icon
 * as the pull moves through its states. The constructor picks a label set from the mode, lays out
 * an icon, a spinner and two text lines, then calls reset. pullToRefresh, releaseToRefresh and
 * refreshing each swap the main label; refreshing also trades the icon for the spinner, and reset
 * undoes that. The label setters only store text, which appears at the next matching call.
 * getContentSize gives the size of the visible row, measuring it when no layout has run yet.
 */
package com.calsalio.appliances.prv.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calsalio.appliances.prv.ILoadingLayout;
import com.calsalio.appliances.prv.PullToRefreshBase;

/**
 * The header (or footer) of a pull-to-refresh view: a label that tells to pull, to release or that
 * it is refreshing, with a spinner while refreshing.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private final LinearLayout mInner;
    private final ImageView mImage;
    private final ProgressBar mProgress;
    private final TextView mLabel;
    private final TextView mSubLabel;
    /**
     * Direction of the pull; it sets the axis of the inner row and decides whether getContentSize
     * reports width or height.
     */
    private final PullToRefreshBase.Orientation mOrientation;
    private CharSequence mPullLabel = "下拉刷新";
    private CharSequence mRefreshingLabel = "正在刷新…";
    private CharSequence mReleaseLabel = "松开刷新";

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation orientation) {
        super(context);
        mOrientation = orientation;
        // Pulling from the end gets its own set of labels; every other mode keeps the field
        // defaults.
        if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
            mPullLabel = "上拉加载";
            mReleaseLabel = "松开加载";
            mRefreshingLabel = "正在加载…";
        }
        mInner = new LinearLayout(context);
        // The inner row runs across the pull: side by side for a vertical pull, stacked for a
        // horizontal one.
        mInner.setOrientation(orientation == PullToRefreshBase.Orientation.VERTICAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        mInner.setGravity(Gravity.CENTER);
        // 12 dp of padding converted to pixels, e.g. 36 px at density 3.0; the icon and spinner
        // below are 20 dp squares.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mInner.setPadding(pad, pad, pad, pad);
        mImage = new ImageView(context);
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(View.GONE);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        mInner.addView(mImage, new LinearLayout.LayoutParams(size, size));
        mInner.addView(mProgress, new LinearLayout.LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        mLabel = new TextView(context);
        mSubLabel = new TextView(context);
        mSubLabel.setVisibility(View.GONE);
        texts.addView(mLabel);
        texts.addView(mSubLabel);
        mInner.addView(texts);
        addView(mInner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // reset sets the pull label and shows the icon, so the layout starts in the pull state.
        reset();
    }

    /** Height (or width) of the visible part, in pixels. */
    public int getContentSize() {
        boolean horizontal = mOrientation == PullToRefreshBase.Orientation.HORIZONTAL;
        // A zero size means no layout pass has run yet, so the row is measured unconstrained and
        // its natural size is returned instead.
        if ((horizontal ? mInner.getWidth() : mInner.getHeight()) == 0) {
            mInner.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            return horizontal ? mInner.getMeasuredWidth() : mInner.getMeasuredHeight();
        }
        return horizontal ? mInner.getWidth() : mInner.getHeight();
    }

    public final void pullToRefresh() {
        mLabel.setText(mPullLabel);
    }

    public final void releaseToRefresh() {
        mLabel.setText(mReleaseLabel);
    }

    public final void refreshing() {
        mLabel.setText(mRefreshingLabel);
        mImage.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);
    }

    public final void reset() {
        mLabel.setText(mPullLabel);
        mImage.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);
    }

    public CharSequence getLabel() {
        return mLabel.getText();
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubLabel.setText(label);
        // A null or empty label hides the second line, so it takes no space.
        mSubLabel.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setLoadingDrawable(Drawable imageDrawable) {
        mImage.setImageDrawable(imageDrawable);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        // Stored only; the visible text changes at the next pullToRefresh or reset call.
        mPullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        // Stored only; shown at the next refreshing call.
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        // Stored only; shown at the next releaseToRefresh call.
        mReleaseLabel = releaseLabel;
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        // Applies to the main label only, not to the last-updated line.
        mLabel.setTypeface(tf);
    }
}
