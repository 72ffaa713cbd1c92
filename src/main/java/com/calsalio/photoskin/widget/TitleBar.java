/*
 * Builds a 48 dp title bar in code as a FrameLayout holding three LinearLayouts. The left one
 * starts with the back logo, the middle one stacks the title over a small text that stays hidden
 * until it has text, and the right one starts empty. Setters reach the stored child views
 * directly, and added side views take the full bar height. The middle part is centred on the whole
 * bar, whatever the widths of the side parts.
 */
package com.calsalio.photoskin.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The screens' title bar: a back logo and views on the left, a title with a small text under it in the middle,
 * views on the right. The logo closes the screen it is on.
 */
public class TitleBar extends FrameLayout {
    private final LinearLayout leftLayout;
    private final LinearLayout rightLayout;
    private final LinearLayout centerLayout;
    private final ImageView logoView;
    private final TextView titleText;
    private final TextView titleSmallText;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 48 dp is converted to pixels once and used both as the minimum height and as the
        // fixed height of all three parts. At density 3 it is 144 px.
        int height = dp(48);
        setMinimumHeight(height);
        logoView = new ImageView(context);
        logoView.setContentDescription("Back");
        logoView.setOnClickListener(v -> {
            // The screen is finished only when the view's context is itself an Activity. Inflated
            // with any other context, a tap on the logo does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        leftLayout = new LinearLayout(context);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        leftLayout.addView(logoView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // START and END gravity keep the left and right parts on their proper sides in
        // right-to-left layouts too.
        addView(leftLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.START | Gravity.CENTER_VERTICAL));

        centerLayout = new LinearLayout(context);
        centerLayout.setOrientation(LinearLayout.VERTICAL);
        centerLayout.setGravity(Gravity.CENTER);
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleText.setTextColor(Color.BLACK);
        titleSmallText = new TextView(context);
        titleSmallText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        // The small text starts hidden so that a one-line title stays vertically centred;
        // setTitleSmallText shows it.
        titleSmallText.setVisibility(GONE);
        centerLayout.addView(titleText);
        centerLayout.addView(titleSmallText);
        addView(centerLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.CENTER));

        rightLayout = new LinearLayout(context);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(rightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    private int dp(float v) {
        // The int cast truncates toward zero, so 25 dp at density 2.625 is 65.625 px and becomes
        // 65 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public void setTitleText(int textRes) {
        titleText.setText(textRes);
    }

    public void setTitleTextColor(int color) {
        titleText.setTextColor(color);
    }

    /** The small text under the title; shown once it has text. */
    public void setTitleSmallText(String text) {
        titleSmallText.setText(text);
        // Both null and empty text hide the small text, and the title then recentres in the middle
        // part.
        titleSmallText.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    public TextView getTitleSmallTextButton() {
        return titleSmallText;
    }

    public void setTitleBarBackground(int drawableRes) {
        setBackgroundResource(drawableRes);
    }

    public void setTitleBarBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    /** The logo's background (its pressed state). */
    public void setLogo(int drawableRes) {
        logoView.setBackgroundResource(drawableRes);
    }

    public void setLogoSrc(int drawableRes) {
        logoView.setImageResource(drawableRes);
    }

    public void setLogoPadding(int left, int top, int right, int bottom) {
        logoView.setPadding(left, top, right, bottom);
    }

    /** The logo's picture size in dp (its padding comes on top). */
    public void setLogoSize(int widthDp, int heightDp) {
        // The cast holds because the logo was added to leftLayout with LinearLayout parameters.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) logoView.getLayoutParams();
        // Padding is added in pixels after the dp conversion, so set the padding first. For
        // example, 24 dp at density 3 with 12 px padding on each side gives 72 + 24 = 96 px.
        lp.width = dp(widthDp) + logoView.getPaddingLeft() + logoView.getPaddingRight();
        lp.height = dp(heightDp) + logoView.getPaddingTop() + logoView.getPaddingBottom();
        logoView.setLayoutParams(lp);
    }

    /** Gravity of the title and of the small text inside the middle part. */
    public void setContentGravity(int titleGravity, int smallTextGravity) {
        titleText.setGravity(titleGravity);
        titleSmallText.setGravity(smallTextGravity);
    }

    /** Gravity of the views inside the left and the right part. */
    public void setSideViewGravity(int leftGravity, int rightGravity) {
        leftLayout.setGravity(leftGravity);
        rightLayout.setGravity(rightGravity);
    }

    public void addLeftView(View view) {
        // Side views get their content width and match the part's fixed 48 dp height.
        leftLayout.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void addRightView(View view) {
        rightLayout.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Takes the left views off, the logo too. */
    public void clearLeftView() {
        leftLayout.removeAllViews();
    }

    public void clearRightView() {
        rightLayout.removeAllViews();
    }
}
