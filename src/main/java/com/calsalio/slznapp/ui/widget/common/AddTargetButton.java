/*
 * Shows a compound "add" control: a title button and a spinning progress image inflated into this
 * layout, with the whole layout acting as the click target. A tap disables further clicks, hides
 * the title, starts the spinner and notifies the listener. The caller then answers through
 * setHasAdded, showAdded or showNotAdded, which re-enable clicks, stop and hide the spinner and
 * show the matching label.
 */
package com.calsalio.slznapp.ui.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calsalio.slznapp.R;

public class AddTargetButton extends RelativeLayout implements View.OnClickListener {

    private Button               titleButton;
    private ImageView            progressImage;
    private onAddOrDeleteListener listener;
    private Context              context;

    public AddTargetButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this as the root attaches the layout's children to this view, so the
        // lookups below search inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.view_add_target_button, this);
        titleButton = (Button) view.findViewById(R.id.btn_title);
        progressImage = (ImageView) view.findViewById(R.id.iv_progress);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks are disabled first, so repeated taps are ignored until showAdded or showNotAdded
        // runs. The spinner and callback only start when a listener has been set.
        setClickable(false);
        if (listener == null) {
            return;
        }
        showProgress();
        titleButton.setVisibility(GONE);
        listener.onClick();
    }

    public void setOnAddleListener(onAddOrDeleteListener listener) {
        this.listener = listener;
    }

    /**
     * 显示已添加
     */
    public void showAdded() {
        setClickable(true);
        hideProgress();
        titleButton.setVisibility(VISIBLE);
        titleButton.setText(R.string.already_add);
    }

    /**
     * 显示未添加
     */
    public void showNotAdded() {
        setClickable(true);
        hideProgress();
        titleButton.setVisibility(VISIBLE);
        titleButton.setText(R.string.go_to_add);
    }

    private void hideProgress() {
        // Stops the rotation started in showProgress before the image is hidden.
        progressImage.clearAnimation();
        progressImage.setVisibility(GONE);
    }

    private void showProgress() {
        progressImage.setVisibility(VISIBLE);
        progressImage.setImageResource(R.mipmap.ic_add_target_progress);
        // A fresh rotation is loaded from resources on every tap, using the context kept by the
        // constructor.
        Animation rotate_anim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        progressImage.startAnimation(rotate_anim);
    }

    public void setHasAdded(boolean isHasAdded) {
        if (isHasAdded) {
            showAdded();
        } else {
            showNotAdded();
        }

    }

    public interface onAddOrDeleteListener {

        void onClick();
    }
}
