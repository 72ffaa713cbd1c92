/*
 * Uses the same row layout as the footer, but its spinner is not kept in a field and is never
 * hidden. Only the text follows the callbacks: the pull prompt at first, the refreshing text on
 * onStart and the done text on onFinish.
 */
package com.calsalio.slznapp.ui.widget.music;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * The app's pull-to-refresh header of the music lists: a spinner and "正在刷新..." while a refresh runs.
 */
public class CurrencyHeader extends LinearLayout implements RefreshHeader {
    private final TextView text;

    public CurrencyHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        ProgressBar spinner = new ProgressBar(context);
        // 20 dp in pixels, e.g. 60 at density 3.0, also halved for the text's padding.
        int size = (int) (getResources().getDisplayMetrics().density * 20);
        addView(spinner, new LayoutParams(size, size));
        text = new TextView(context);
        text.setPadding(size / 2, 0, 0, 0);
        text.setText("下拉刷新");
        addView(text);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStart(RefreshLayout layout) {
        text.setText("正在刷新...");
    }

    @Override
    public void onFinish(RefreshLayout layout, boolean noMoreData) {
        // Set whatever noMoreData is, and it stays until the next onStart.
        text.setText("刷新完成");
    }
}
