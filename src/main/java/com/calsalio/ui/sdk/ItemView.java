package com.calsalio.ui.sdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * One row of a settings list: a label on the left, a value and an arrow on the right. The label
 * comes from the layout's android:text.
 */
public class ItemView extends RelativeLayout {

    private final TextView leftText;
    private final TextView rightText;
    private final ImageView rightImage;
    /** The value and its unit (e.g. "170" and "cm") shown together on the right; no unit while null. */
    private String rightValue = "";
    private String unitText;

    public ItemView(Context context) {
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_item_view, this, true);
        leftText = findViewById(R.id.common_item_left_text);
        rightText = findViewById(R.id.common_item_right_text);
        rightImage = findViewById(R.id.common_item_right_image);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            leftText.setText(a.getText(0));
            a.recycle();
        }
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    public void setRightText(String text) {
        rightValue = text == null ? "" : text;
        showRight();
    }

    public String getRightText() {
        return rightValue;
    }

    public void setUnitText(String unit) {
        unitText = unit;
        showRight();
    }

    private void showRight() {
        rightText.setText(unitText == null ? rightValue : rightValue + " " + unitText);
    }

    public void setItem_showRightImage(boolean show) {
        rightImage.setVisibility(show ? VISIBLE : GONE);
    }
}
