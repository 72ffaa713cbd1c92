package com.calsalio.hetloginuisdk.ui.helper;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span in the text's link colour but without the underline of a link; a click runs the action.
 */
public class NoLineClickSpan extends ClickableSpan {

    private final Runnable action;

    public NoLineClickSpan(Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(View widget) {
        if (action != null) {
            action.run();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
