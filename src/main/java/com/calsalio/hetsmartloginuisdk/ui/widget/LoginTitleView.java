/*
 * Builds the bar in code with no XML. It holds a square back image pinned to the start and
 * vertically centred, and an 18sp title centred in a FrameLayout that is at least as tall as that
 * image. The back image's default listener calls onBackPressed only when the view's context is an
 * Activity. setLeftOnClickListener replaces that default rather than adding to it.
 */
package com.calsalio.hetsmartloginuisdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.hetsmartloginuisdk.R;

/**
 * The login screens' title bar: a back button on the left (finishes the screen unless another listener is
 * set) and a centred title.
 */
public class LoginTitleView extends FrameLayout {

    private final ImageView leftView;
    private final TextView titleView;

    public LoginTitleView(Context context) {
        this(context, null);
    }

    public LoginTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48dp in pixels for this display, for example 144 px at density 3. The same value sets
        // the back button's size and the bar's minimum height.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        leftView = new ImageView(context);
        leftView.setImageResource(R.drawable.login_topbar_back);
        leftView.setScaleType(ImageView.ScaleType.CENTER);
        leftView.setContentDescription(context.getString(R.string.login_back));
        addView(leftView, new LayoutParams(height, height, Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(getResources().getColor(R.color.common_login_topbar_text, null));
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setMinimumHeight(height);
        leftView.setOnClickListener(v -> {
            // With a context that wraps the Activity rather than being one, this check fails and
            // tapping does nothing.
            if (getContext() instanceof android.app.Activity) {
                ((android.app.Activity) getContext()).onBackPressed();
            }
        });
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    /** Also shows the bar (a layout the first SDK's screen shares keeps it gone until a title is set). */
    public void setTitleText(CharSequence text) {
        titleView.setText(text);
        setVisibility(VISIBLE);
    }

    public void setTitleLeftVisible(int visibility) {
        leftView.setVisibility(visibility);
    }

    public void setLeftOnClickListener(View.OnClickListener listener) {
        // Replaces the default back action entirely; passing null leaves the button with no
        // action.
        leftView.setOnClickListener(listener);
    }
}
