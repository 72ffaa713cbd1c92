package com.calsalio.ui.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar of the kit's screens: a back button on the left (with an optional red dot), the
 * title in the middle, and a text or an icon button on the right.
 */
public class CommonTopBar extends RelativeLayout {

    private final ImageView leftImage;
    private final View leftRedDot;
    private final TextView titleView;
    private final TextView rightText;
    private final ImageView rightImage;

    public CommonTopBar(Context context) {
        this(context, null);
    }

    public CommonTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_top_bar, this, true);
        leftImage = findViewById(R.id.common_top_bar_left);
        leftRedDot = findViewById(R.id.common_top_bar_left_dot);
        titleView = findViewById(R.id.common_top_bar_title);
        rightText = findViewById(R.id.common_top_bar_right_text);
        rightImage = findViewById(R.id.common_top_bar_right_image);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /** Bar colour (argb). */
    public void setBackground(int color) {
        setBackgroundColor(color);
    }

    /** Bar colours of the kit: white bar, dark title. */
    public void applyDefaultStyle() {
        setBackgroundColor(Color.WHITE);
        titleView.setTextColor(getResources().getColor(R.color.het_ui_title_text));
        rightText.setTextColor(getResources().getColor(R.color.het_ui_title_text));
    }

    /** true: the icons take the title colour. */
    public void setIsTint(boolean tint) {
        ColorStateList list = tint ? ColorStateList.valueOf(titleView.getCurrentTextColor()) : null;
        leftImage.setImageTintList(list);
        rightImage.setImageTintList(list);
    }

    public void setLeftClick(OnClickListener listener) {
        leftImage.setVisibility(VISIBLE);
        leftImage.setOnClickListener(listener);
    }

    /** The left button shows icon and calls listener. */
    public void setLeftButton(int icon, OnClickListener listener) {
        leftImage.setImageResource(icon);
        setLeftClick(listener);
    }

    public void setLeftIcon(int icon, OnClickListener listener) {
        setLeftButton(icon, listener);
    }

    public void setBackButton(int icon, OnClickListener listener) {
        setLeftButton(icon, listener);
    }

    /** The left button closes the screen the bar is on. */
    public void setUpNavigateMode() {
        setLeftClick(v -> {
            Activity activity = findActivity(getContext());
            if (activity != null) {
                activity.finish();
            }
        });
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public ImageView getLeftImage() {
        return leftImage;
    }

    public void hideLeftButton() {
        leftImage.setVisibility(GONE);
        leftRedDot.setVisibility(GONE);
    }

    public void hideLeftView() {
        hideLeftButton();
    }

    /** Hides the left button and drops its click. */
    public void clearLeftButton() {
        leftImage.setOnClickListener(null);
        hideLeftButton();
    }

    public void setLeftRedDot(boolean show) {
        leftRedDot.setVisibility(show ? VISIBLE : GONE);
    }

    public void setRightIcon(int icon, OnClickListener listener) {
        rightText.setVisibility(GONE);
        rightImage.setImageResource(icon);
        rightImage.setVisibility(VISIBLE);
        rightImage.setOnClickListener(listener);
    }

    public void setRightText(String text, OnClickListener listener) {
        rightImage.setVisibility(GONE);
        rightText.setText(text);
        rightText.setVisibility(VISIBLE);
        rightText.setOnClickListener(listener);
    }

    /** textColor -1 keeps the bar's text colour. */
    public void setRightText(int textColor, String text, OnClickListener listener) {
        if (textColor != -1) {
            rightText.setTextColor(textColor);
        }
        setRightText(text, listener);
    }

    /** Puts the right image away for the right text button; the caller shows the text when it is due. */
    public void setUpRightView() {
        rightImage.setVisibility(GONE);
    }

    public TextView getRightText() {
        return rightText;
    }
}
