/*
 * Builds a custom bottom bar on a Material Snackbar. The Snackbar's own content is replaced by the
 * snack_more_info layout, then made transparent, sized and positioned. The wrapper methods pass
 * show, dismiss, callbacks and a click listener through to it. The Snackbar is created once in the
 * constructor with indefinite duration, so it stays until dismiss is called.
 */
package com.calsalio.slznapp.ui.widget.myhome;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.calsalio.slznapp.R;
import com.calsalio.ui.sdk.avloading.util.DensityUtil;

/**
 * 更多通用Snackbar
 */
public class MoreInfoSnackBar {
    private Context context;
    /**
     * Each instance owns its own Snackbar, and show, dismiss and isShowing act on that one.
     */
    private Snackbar snackBar;
    private Snackbar.SnackbarLayout snackbarLayout;

    public MoreInfoSnackBar(Context context, View view) {
        this.context = context;
        createSnackBar(this.context, view);
    }

    private void createSnackBar(Context context, View view) {
        this.context = context;
        View viewRoot = LayoutInflater.from(this.context).inflate(R.layout.snack_more_info, null);
        snackBar = Snackbar.make(view, "", Snackbar.LENGTH_INDEFINITE);
        snackbarLayout = (Snackbar.SnackbarLayout) snackBar.getView();
        // Removing the default children leaves only the inflated layout inside the Snackbar.
        snackbarLayout.removeAllViews();
        snackbarLayout.addView(viewRoot);
        snackbarLayout.setBackgroundColor(Color.TRANSPARENT);
        // The cast requires the Snackbar view's params to be FrameLayout.LayoutParams and throws
        // ClassCastException otherwise.
        FrameLayout.LayoutParams snackbarLayoutParams = (FrameLayout.LayoutParams) snackbarLayout.getLayoutParams();
        // 250 by 46 dp, centred at the bottom with a 60 dp margin, each converted to pixels with
        // DensityUtil.
        snackbarLayoutParams.width = DensityUtil.dp2px(this.context, 250f);
        snackbarLayoutParams.height = DensityUtil.dp2px(this.context, 46f);
        snackbarLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        snackbarLayoutParams.bottomMargin = DensityUtil.dp2px(this.context, 60f);
        snackbarLayout.setLayoutParams(snackbarLayoutParams);
    }

    public void show() {
        snackBar.show();
    }

    public boolean isShowing() {
        // Returns true only while the Snackbar reports itself as shown.
        if (snackBar != null && snackBar.isShown()) {
            return true;
        }
        return false;
    }

    public void dismiss() {
        snackBar.dismiss();
    }

    public void addCallback(BaseTransientBottomBar.BaseCallback<Snackbar> callback) {
        snackBar.addCallback(callback);
    }

    public void setClickListener(View.OnClickListener onClickListener) {
        // The listener goes on the whole Snackbar layout, so a tap anywhere on the bar triggers
        // it.
        snackbarLayout.setOnClickListener(onClickListener);
    }
}
