/*
 * Toolbar that inflates its own layout with a back icon, a title text and a right-hand text, then
 * forwards each setter to one of those views. Click handling is only attached to the back icon.
 */
package com.calsalio.slznapp.ui.widget.health;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.calsalio.slznapp.R;

/**
 * 挑战详情页的 Toolbar
 */
public class ChallengeDetailToolbar extends Toolbar {
    private ImageView backButton;
    private TextView titleView;
    private TextView rightView;

    public ChallengeDetailToolbar(Context context) {
        this(context, null);
    }

    public ChallengeDetailToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChallengeDetailToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated children directly to the toolbar.
        LayoutInflater.from(context).inflate(R.layout.layout_challenge_toolbar, this);
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        rightView = findViewById(R.id.tv_right);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setMainTitle(String title) {
        // The built-in title is set to a single space while the inflated title view shows the
        // text.
        this.setTitle(" ");
        // Until this is first called, the title view keeps the visibility set in its layout.
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }


    public void setMainTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setBackClickListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setRightText(String content) {
        rightView.setText(content);
    }

    /**
     * This overload takes a string resource id, while setRightBackground takes a drawable
     * resource.
     */
    public void setRightText(int resId) {
        rightView.setText(resId);
    }

    public void setRightBackground(int bgRes) {
        rightView.setBackgroundResource(bgRes);
    }


}
