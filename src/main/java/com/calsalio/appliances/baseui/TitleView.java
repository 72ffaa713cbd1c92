/*
 * A title bar widget that inflates one layout with a left back area, a cancel text, a title, a
 * search slot and a right action slot, and lets a screen set each slot's icon, text, visibility,
 * color and click handler. Construction caches every child view, and the left area and cancel text
 * both finish the hosting Activity until a caller replaces their handlers. Many setters tie a
 * child's visibility to whether its container is clickable. setBackgroundColor switches between a
 * light-on-transparent scheme and a dark-on-white scheme, and records which one is active in
 * backgroundWhite.
 */
package com.calsalio.appliances.baseui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * 标题控件
 */
public class TitleView extends RelativeLayout {

    private Context                 context;
    private ImageView               leftImage;
    private RelativeLayout          leftLayout;
    private TextView                titleText;
    private TextView                leftText;
    private TextView                rightText;
    private ImageView               searchImage;
    private ImageView               rightImage;
    private LinearLayout            rightLayout;
    private TextView                cancelText;
    private RelativeLayout searchLayout;
    private RelativeLayout titleLayout;
    private View                    bottomLine; // 底部分割线
    private ImageView leftRedPoint;
    private ImageView rightRedPoint;
    /**
     * Starts true. Only setBackgroundColor changes it, and only when the color exactly matches
     * transparent or white.
     */
    private boolean   backgroundWhite = true;

    public TitleView(Context context) {
        super(context);
        init(context);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with this as root attaches the layout under this RelativeLayout, so the
        // findViewById calls below resolve. Every later method assumes these fields are non-null.
        LayoutInflater.from(context).inflate(R.layout.view_title, this);
        titleLayout = findViewById(R.id.rel_title);
        leftLayout = findViewById(R.id.rl_left);
        searchLayout = findViewById(R.id.rl_search);
        rightLayout = findViewById(R.id.ll_right);
        // This is the default handler only. setLeftOnClickListener and setLeftIconWithListener
        // replace it.
        leftLayout.setOnClickListener(this::onLeftClick);
        cancelText = findViewById(R.id.tv_cancel);
        cancelText.setOnClickListener(this::onCancelClick);
        leftImage = findViewById(R.id.title_left);
        leftText = findViewById(R.id.tv_left);
        titleText = findViewById(R.id.title_text);
        searchImage = findViewById(R.id.title_search);
        rightImage = findViewById(R.id.title_right);
        rightText = findViewById(R.id.tv_right);
        leftRedPoint = findViewById(R.id.iv_red_point_left);
        rightRedPoint = findViewById(R.id.iv_red_point_right);
        bottomLine = findViewById(R.id.view_bottom_line);
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    private void onLeftClick(View v) {
        ((Activity) getContext()).finish();
    }

    private void onCancelClick(View v) {
        ((Activity) getContext()).finish();
    }


    /**
     * Reveals the search area only when it is GONE, so an INVISIBLE area stays hidden.
     * setSearchIconWithListener sets VISIBLE first, so this branch does not run from there.
     */
    private void setSearchOnClickListener(OnClickListener onClickListener) {
        if (searchLayout.getVisibility() == GONE) {
            searchLayout.setVisibility(VISIBLE);
            searchLayout.setClickable(true);
        }
        searchLayout.setOnClickListener(onClickListener);
    }

    public boolean isBackgroundWhite() {
        return backgroundWhite;
    }

    public boolean isLeftRedPointVisible() {
        return leftRedPoint.getVisibility() == VISIBLE;
    }

    public boolean isRightRedPointVisible() {
        return rightRedPoint.getVisibility() == VISIBLE;
    }

    public ImageView getLeftImageView() {
        return leftImage;
    }

    public ImageView getRightImageView() {
        return rightImage;
    }

    public TextView getTitleTextView() {
        return titleText;
    }

    public TextView getTvLeftView() {
        return leftText;
    }

    public TextView getTvRightView() {
        return rightText;
    }

    /**
     * Icon first, then the listener. The listener call also shows the icon if it was GONE.
     */
    public void setLeftIconWithListener(OnClickListener onClickListener, int resId) {
        leftImage.setImageResource(resId);
        setLeftOnClickListener(onClickListener);
    }


    public void setRightIconWithListener(OnClickListener onClickListener, int resId) {
        rightImage.setImageResource(resId);
        setRightOnClickListener(onClickListener);
    }

    /**
     * Hides the icon and shows the text. Icon and text share rightLayout, so a later
     * setRightOnClickListener replaces this listener.
     */
    public void setRightTextWithListener(String text, OnClickListener onClickListener) {
        rightImage.setVisibility(GONE);
        rightText.setVisibility(VISIBLE);
        rightText.setText(text);
        rightLayout.setClickable(true);
        rightLayout.setOnClickListener(onClickListener);
    }

    public void setSearchIconWithListener(OnClickListener onClickListener, int resId) {
        searchLayout.setVisibility(VISIBLE);
        searchImage.setImageResource(resId);
        setSearchOnClickListener(onClickListener);
    }

    /**
     * Hides the whole left area and shows the cancel text, replacing its default finish handler.
     * No method in this class makes leftLayout visible again.
     */
    public void setCancelTextWithListener(String text, OnClickListener onClickListener) {
        leftLayout.setVisibility(GONE);
        cancelText.setVisibility(VISIBLE);
        cancelText.setText(text);
        cancelText.setOnClickListener(onClickListener);
    }


    /**
     * 设置底部线状态
     */
    public void setBottomLineVisible(int value) {
        // Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE and passes it
        // straight through.
        bottomLine.setVisibility(value);
    }

    /**
     * 设置左侧菜单的小红点
     */
    public void setLeftRedPointVisible(boolean isShow) {
        leftRedPoint.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 设置右侧菜单的小红点
     */
    public void setRightRedPointVisible(boolean isShow) {
        rightRedPoint.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 设置右侧菜单的是否可见
     */
    public void setAllRightVisible(int visible) {
        // Applies one visibility to both the right icon and the right text. The container is
        // clickable only when the value is VISIBLE.
        rightImage.setVisibility(visible);
        rightText.setVisibility(visible);
        rightLayout.setClickable(visible == VISIBLE);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Compares exact color ints resolved from resources. Transparent gives a white back icon,
        // white title, left and right text, and no bottom line. Any other color besides white only
        // repaints titleLayout, leaving icons, text colors and backgroundWhite unchanged. The
        // color goes to titleLayout, not to this view itself.
        if (color == ContextCompat.getColor(context, R.color.transparent)) {
            setLeftImageView(R.mipmap.ic_title_back_white);
            setTextColor(ContextCompat.getColor(context, R.color.white));
            bottomLine.setVisibility(GONE);
            backgroundWhite = false;
        } else if (color == ContextCompat.getColor(context, R.color.white)) {
            setLeftImageView(R.mipmap.ic_title_back_gray);
            setLeftTextColor(ContextCompat.getColor(context, R.color.color_30));
            setTitleTextColor(ContextCompat.getColor(context, R.color.color_30));
            setRightTextColor(ContextCompat.getColor(context, R.color.color_5e));
            bottomLine.setVisibility(VISIBLE);
            backgroundWhite = true;
        }
        titleLayout.setBackgroundColor(color);
    }

    public void setLeftImageView(int resId) {
        leftImage.setImageResource(resId);
    }

    public void setLeftOnClickListener(OnClickListener onClickListener) {
        // Only GONE triggers the reveal, so an INVISIBLE icon keeps its state while the listener
        // is still attached.
        if (leftImage.getVisibility() == GONE) {
            leftImage.setVisibility(VISIBLE);
            leftLayout.setClickable(true);
        }
        leftLayout.setOnClickListener(onClickListener);
    }

    public void setLeftText(String text) {
        leftText.setVisibility(VISIBLE);
        leftText.setText(text);
    }

    public void setLeftTextColor(int color) {
        leftText.setTextColor(color);
    }

    /**
     * Changes only the icon, not leftText. Clickability follows the value, so INVISIBLE and GONE
     * both disable clicks.
     */
    public void setLeftVisible(int visible) {
        leftImage.setVisibility(visible);
        leftLayout.setClickable(visible == VISIBLE);
    }


    /**
     * Works the same as the left variant. The listener goes on rightLayout, which also holds
     * rightText.
     */
    public void setRightOnClickListener(OnClickListener onClickListener) {
        if (rightImage.getVisibility() == GONE) {
            rightImage.setVisibility(VISIBLE);
            rightLayout.setClickable(true);
        }
        rightLayout.setOnClickListener(onClickListener);
    }

    public void setRightResId(int resId) {
        rightImage.setImageResource(resId);
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    public void setRightTextSize(float size) {
        rightText.setTextSize(size);
    }

    /**
     * Text and icon share one container, so the last call decides clickability. For example,
     * setRightTextVisible(GONE) disables clicks even while the icon is shown.
     */
    public void setRightTextVisible(int visible) {
        rightText.setVisibility(visible);
        rightLayout.setClickable(visible == VISIBLE);
    }

    public void setRightVisible(int visible) {
        rightImage.setVisibility(visible);
        rightLayout.setClickable(visible == VISIBLE);
    }

    public void setSearchResId(int resId) {
        searchImage.setImageResource(resId);
    }

    /**
     * INVISIBLE also makes the area unclickable, because only VISIBLE enables it.
     */
    public void setSearchVisible(int visible) {
        searchLayout.setVisibility(visible);
        searchLayout.setClickable(visible == VISIBLE);
    }

    /**
     * Covers the title, left and right texts only; cancelText keeps its color.
     */
    public void setTextColor(int color) {
        titleText.setTextColor(color);
        leftText.setTextColor(color);
        rightText.setTextColor(color);
    }

    public void setTitleText(String title) {
        // Null and empty both clear the title instead of keeping the previous text.
        if (!TextUtils.isEmpty(title))
            titleText.setText(title);
        else titleText.setText("");
    }

    public void setTitleTextColor(String color) {
        // Adds a missing "#", so "FF0000" becomes "#FF0000". A null argument throws
        // NullPointerException, and an unparsable string makes Color.parseColor throw
        // IllegalArgumentException.
        if (!color.startsWith("#")) color = "#" + color;
        titleText.setTextColor(Color.parseColor(color));
    }

    public void setTitleTextColor(int color) {
        titleText.setTextColor(color);
    }

    public void setTitleViewVisible(int visible) {
        titleText.setVisibility(visible);
    }

    /**
     * Does the same as setCancelTextWithListener but keeps the cancel text's current text.
     */
    public void setTvCancelOnClickListener(OnClickListener onClickListener) {
        leftLayout.setVisibility(GONE);
        cancelText.setVisibility(VISIBLE);
        cancelText.setOnClickListener(onClickListener);
    }
}
