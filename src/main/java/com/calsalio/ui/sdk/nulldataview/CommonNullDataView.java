/*
 * Inflates its layout into itself and stays hidden until one of the show methods swaps the icon,
 * the message and the retry button's visibility and then makes the view visible. The retry click
 * looks up the listener at tap time, so a listener set after construction, as NullDataViewManager
 * does, still receives it. showNullData and showNullDataMessage both end in the empty state, which
 * has no retry button.
 */
package com.calsalio.ui.sdk.nulldataview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.ui.sdk.R;

/**
 * Empty-state view: an icon, a message and a retry button (shown for no network and errors,
 * hidden for an empty list) that calls the NullDataViewListener.
 */
public class CommonNullDataView extends LinearLayout implements NullDataView, INullDataView {

    private final ImageView iconView;
    private final TextView messageView;
    private final TextView retryButton;
    private NullDataViewListener listener;

    public CommonNullDataView(Context context) {
        this(context, null);
    }

    public CommonNullDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.common_null_data_view, this, true);
        iconView = findViewById(R.id.common_null_data_icon);
        messageView = findViewById(R.id.common_null_data_text);
        retryButton = findViewById(R.id.common_null_data_button);
        // The listener field is read on each tap, so with no listener set a tap does nothing.
        retryButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRetry();
            }
        });
        // Nothing is shown until showNoNetwork, showEmpty or onError runs.
        setVisibility(GONE);
    }

    public void setNullDataViewListener(NullDataViewListener listener) {
        this.listener = listener;
    }

    private void show(int iconRes, String message, boolean retry) {
        iconView.setImageResource(iconRes);
        messageView.setText(message);
        retryButton.setVisibility(retry ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }

    @Override
    public void showNoNetwork(String message) {
        show(R.drawable.common_null_data_ic_network, message, true);
    }

    @Override
    public void showEmpty(String message) {
        show(R.drawable.common_null_data_ic_empty, message, false);
    }

    @Override
    public void onError(String message) {
        show(R.drawable.common_null_data_ic_error, message, true);
    }

    @Override
    public void showNullData() {
        // Keeps whatever text the message view holds now, either the last message or the layout's
        // initial text, while the icon switches to the empty one and retry is hidden.
        showEmpty(messageView.getText().toString());
    }

    @Override
    public void showNullDataMessage(String errorMessage) {
        showEmpty(errorMessage);
    }

    @Override
    public void setNullDataText(String customString) {
        // Only the text changes; the visibility and the icon stay as they are, and the next show
        // call overwrites this text.
        messageView.setText(customString);
    }

    @Override
    public void setNullDataButtonText(String buttonStr) {
        // A null or empty label leaves the button's current text in place.
        if (!TextUtils.isEmpty(buttonStr)) {
            retryButton.setText(buttonStr);
        }
    }
}
