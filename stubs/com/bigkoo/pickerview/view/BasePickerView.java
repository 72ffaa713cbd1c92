// Stand-in for com.contrarywind:Android-PickerView 4.1.x (com.bigkoo.pickerview), not served by the registry.
// The wheels are Android NumberPickers under the custom layout; the picker sits at the bottom of the activity's
// content (isDialog false, as the library does) or in a dialog.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;

import java.util.ArrayList;
import java.util.List;

public class BasePickerView {
    protected final Context context;
    /** The custom layout above the wheels, then the row of wheels. */
    protected final LinearLayout panel;
    protected final LinearLayout wheelRow;
    protected final List<NumberPicker> wheels = new ArrayList<>();
    private final boolean dialog;
    private final int textColorCenter;
    private final int contentTextSize;
    private FrameLayout outside;
    private Dialog shownDialog;

    protected BasePickerView(Context context, int layoutRes, CustomListener customListener, boolean dialog,
                             int textColorCenter, int contentTextSize) {
        this.context = context;
        this.dialog = dialog;
        this.textColorCenter = textColorCenter;
        this.contentTextSize = contentTextSize;
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);
        // In the library the custom layout holds the wheels itself; here it is only placed above a
        // separate row of NumberPickers.
        if (layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(layoutRes, panel, false);
            panel.addView(custom);
            if (customListener != null) {
                customListener.customLayout(custom);
            }
        }
        wheelRow = new LinearLayout(context);
        wheelRow.setOrientation(LinearLayout.HORIZONTAL);
        panel.addView(wheelRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** A new wheel at the end of the row. */
    protected NumberPicker addWheel(boolean cyclic) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setWrapSelectorWheel(cyclic);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker.setTextColor colours every row, while the library gives this colour only to
        // the centre row; 0 leaves the platform colour.
        if (textColorCenter != 0) {
            wheel.setTextColor(textColorCenter);
        }
        if (contentTextSize > 0) {
            wheel.setTextSize(contentTextSize * context.getResources().getDisplayMetrics().scaledDensity);
        }
        wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.add(wheel);
        return wheel;
    }

    /** Fills a wheel with these labels, keeping its index where it still fits. */
    protected static void setItems(NumberPicker wheel, List<?> items) {
        int keep = wheel.getValue();
        String[] labels = new String[Math.max(1, items == null ? 0 : items.size())];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = items == null || items.isEmpty() ? "" : String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(Math.min(keep, labels.length - 1));
    }

    public void show() {
        show(true);
    }

    /**
     * withAnim is ignored: the picker appears and goes at once, where the library slides it in and
     * out.
     */
    public void show(boolean withAnim) {
        if (isShowing()) {
            return;
        }
        if (panel.getParent() != null) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        if (dialog) {
            shownDialog = new Dialog(context);
            shownDialog.setContentView(panel);
            shownDialog.getWindow().setGravity(Gravity.BOTTOM);
            shownDialog.show();
            return;
        }
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        outside = new FrameLayout(context);
        outside.setBackgroundColor(0x60000000);
        // A tap outside always dismisses here, while in the library this can be turned off with
        // setOutSideCancelable.
        outside.setOnClickListener(v -> dismiss());
        outside.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        content.addView(outside, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isShowing() {
        return dialog ? shownDialog != null && shownDialog.isShowing() : outside != null && outside.getParent() != null;
    }

    public void dismiss() {
        if (shownDialog != null) {
            shownDialog.dismiss();
            shownDialog = null;
        }
        if (outside != null && outside.getParent() != null) {
            outside.removeView(panel);
            ((ViewGroup) outside.getParent()).removeView(outside);
            outside = null;
        }
    }
}
