/*
 * Title bar layout inflated from view_scene_title. It has a center title, a left slot that holds
 * either an icon or a text label, and a right text action. The setters write straight into the
 * child views. The two left setters toggle visibility so the image and the text are never both
 * shown. Click listeners go on the left container and the right text, so callers never reach into
 * the layout.
 */
package com.calsalio.appliances.scene.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.appliances.scene.R;

public class SceneTitleBar extends RelativeLayout {

    private Context mContext;
    private TextView mTvTitle;
    private ImageView mIvLeft;
    private TextView tvLeft;
    private TextView mTvRight;
    private LinearLayout mLinearLeft;

    public SceneTitleBar(Context context) {
        super(context);
        init(context);
    }

    public SceneTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Inflating with this as the root attaches the layout's children directly to this
        // RelativeLayout, which is why findViewById works on this below.
        LayoutInflater.from(mContext).inflate(R.layout.view_scene_title, this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mLinearLeft = (LinearLayout) findViewById(R.id.ll_left);
        mIvLeft = (ImageView) findViewById(R.id.iv_left);
        tvLeft = (TextView) findViewById(R.id.tv_left);
        mTvRight = (TextView) findViewById(R.id.tv_right);
    }

    /**
     * Choosing the image hides the left text, so the left slot holds one kind of content at a
     * time.
     */
    public void setLeftImage(int id) {
        mIvLeft.setImageResource(id);
        mIvLeft.setVisibility(VISIBLE);
        tvLeft.setVisibility(GONE);
    }

    /**
     * The id is a string resource; showing text hides the left image.
     */
    public void setLeftText(int id) {
        mIvLeft.setVisibility(GONE);
        tvLeft.setText(id);
        tvLeft.setVisibility(VISIBLE);
    }
    public void setLeftText(String title) {
        mIvLeft.setVisibility(GONE);
        tvLeft.setText(title);
        tvLeft.setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setTitle(int id) {
        mTvTitle.setText(id);
    }

    public void setRightText(String id) {
        mTvRight.setText(id);
    }

    public void setRightText(int id) {
        mTvRight.setText(id);
    }

    /**
     * The listener goes on the ll_left container, so taps on either the left image or the left
     * text reach it.
     */
    public void setOnLeftClickListener(OnClickListener listener) {
        mLinearLeft.setOnClickListener(listener);
    }

    public void setOnRightClickListener(OnClickListener listener) {
        mTvRight.setOnClickListener(listener);
    }

}
