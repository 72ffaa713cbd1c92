/*
 * Lays out a 20 dp spinner beside a status text, both driven by the refresh layout's callbacks.
 * onStart shows the spinner with the loading text, and onFinish hides it again and picks the text
 * from noMoreData.
 */
package com.calsalio.slznapp.ui.widget.music;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * The app's load-more footer of the music lists: a spinner and "正在加载..." while the next page loads,
 * "没有更多了" once the list said it has no more.
 */
public class CurrencyFooter extends LinearLayout implements RefreshFooter {
    private final ProgressBar spinner;
    private final TextView text;

    public CurrencyFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        spinner = new ProgressBar(context);
        // Converts 20 dp to pixels: at density 3.0 the spinner is 60 px square, and half of that,
        // 30 px, pads the text away from it.
        int size = (int) (getResources().getDisplayMetrics().density * 20);
        addView(spinner, new LayoutParams(size, size));
        spinner.setVisibility(GONE);
        text = new TextView(context);
        text.setPadding(size / 2, 0, 0, 0);
        text.setText("上拉加载更多");
        addView(text);
    }

    @Override
    public View getView() {
        // Returns itself, so the refresh layout hosts this row directly.
        return this;
    }

    @Override
    public void onStart(RefreshLayout layout) {
        spinner.setVisibility(VISIBLE);
        text.setText("正在加载...");
    }

    @Override
    public void onFinish(RefreshLayout layout, boolean noMoreData) {
        spinner.setVisibility(GONE);
        // When more data remains, the pull prompt comes back so the next load reads as before.
        text.setText(noMoreData ? "没有更多了" : "上拉加载更多");
    }
}
