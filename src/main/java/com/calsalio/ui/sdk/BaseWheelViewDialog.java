/*
 * Builds the wheel picker's view once, in the constructor. It inflates the shared layout, places
 * it in the bottom dialog through setViewContent and looks up every wheel, label, button and
 * switch. It then applies the gradient and label colour, wires the four clickable views to
 * onClick, and calls initData last. onClick sends each click to one of four abstract hooks by
 * comparing the view against the stored fields. setWheelViewType records how many wheel columns
 * show and hides or shows the second and third, and show checks adapters only on the wheels of
 * that choice before opening.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calsalio.ui.sdk.wheelview.WheelView;

/**
 * Bottom dialog with up to three wheels side by side (each with a label), a title bar with
 * cancel and confirm, and an optional bottom row with "repeat" and "every day" switches.
 * Subclasses fill the wheels in initData and answer the clicks.
 */
public abstract class BaseWheelViewDialog extends CommonBottomDialog implements View.OnClickListener {

    /**
     * Number of wheel columns shown; the dialog starts as THREE until setWheelViewType changes it.
     */
    public enum WheelViewType {
        ONE, TWO, THREE
    }

    protected WheelView wheelView1, wheelView2, wheelView3;
    protected TextView wheelViewText1, wheelViewText2, wheelViewText3;
    protected TextView titleView;
    protected TextView btnLeft, btnRight;
    protected TextView everyDayView, repeatView;
    protected View bottomView;
    /**
     * Kept so subclasses can read what was given to the constructor; the constructor itself
     * applies gradient to all three wheels and mItemColor to the three labels.
     */
    protected boolean gradient;
    protected String mItemColor;
    /**
     * Containers of the second and third columns; visibility is set on these rather than on the
     * wheels, so a wheel's label hides along with it.
     */
    private View wheelContent2, wheelContent3;
    private WheelViewType wheelViewType = WheelViewType.THREE;

    public BaseWheelViewDialog(Context context) {
        this(context, false, null, 0);
    }

    public BaseWheelViewDialog(Context context, boolean gradient) {
        this(context, gradient, null, 0);
    }

    public BaseWheelViewDialog(Context context, boolean gradient, String itemColor) {
        this(context, gradient, itemColor, 0);
    }

    /**
     * gradient: rows fade towards the wheel edges; itemColor: "#rrggbb" of the item texts (and
     * labels); backgroundRes: background of the dialog, 0 for the default.
     */
    public BaseWheelViewDialog(Context context, boolean gradient, String itemColor, int backgroundRes) {
        super(context);
        this.gradient = gradient;
        this.mItemColor = itemColor;
        // Inflated with no parent, so the root gets its layout params from setViewContent, which
        // gives it full width and wrap-content height.
        View rootView = LayoutInflater.from(context).inflate(R.layout.common_wheel_view_dialog, null, false);
        // 0 keeps the background that the layout itself sets.
        if (backgroundRes != 0) {
            rootView.setBackgroundResource(backgroundRes);
        }
        setViewContent(rootView);
        wheelContent2 = rootView.findViewById(R.id.base_wheel_view_content2);
        wheelContent3 = rootView.findViewById(R.id.base_wheel_view_content3);
        wheelView1 = rootView.findViewById(R.id.base_wheel_view_1);
        wheelView2 = rootView.findViewById(R.id.base_wheel_view_2);
        wheelView3 = rootView.findViewById(R.id.base_wheel_view_3);
        wheelViewText1 = rootView.findViewById(R.id.base_wheel_view_1_text);
        wheelViewText2 = rootView.findViewById(R.id.base_wheel_view_2_text);
        wheelViewText3 = rootView.findViewById(R.id.base_wheel_view_3_text);
        titleView = rootView.findViewById(R.id.base_wheel_view_btn_title);
        btnLeft = rootView.findViewById(R.id.base_wheel_view_btn_left);
        btnRight = rootView.findViewById(R.id.base_wheel_view_btn_right);
        bottomView = rootView.findViewById(R.id.base_wheel_view_bottom);
        everyDayView = rootView.findViewById(R.id.base_wheel_view_bottom_everyday);
        repeatView = rootView.findViewById(R.id.base_wheel_view_bottom_repeat);
        // All three wheels get the gradient setting, including ones that setWheelViewType later
        // hides.
        for (WheelView wheel : new WheelView[]{wheelView1, wheelView2, wheelView3}) {
            wheel.setGradient(gradient);
        }
        // Color.parseColor throws IllegalArgumentException for text it cannot read, so a non-empty
        // itemColor must be a valid colour string such as "#333333".
        if (!TextUtils.isEmpty(itemColor)) {
            int color = Color.parseColor(itemColor);
            wheelViewText1.setTextColor(color);
            wheelViewText2.setTextColor(color);
            wheelViewText3.setTextColor(color);
        }
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        everyDayView.setOnClickListener(this);
        repeatView.setOnClickListener(this);
        // Runs after every lookup above, so initData may use all these fields; it also runs before
        // any subclass field initializer or constructor body, so it must not rely on those.
        initData();
    }

    /** Fills the wheels; runs at the end of the constructor. */
    protected abstract void initData();

    protected abstract void onCancelClick();

    protected abstract void onConfirmClick();

    protected abstract void onEveryDayClick();

    protected abstract void onRepeatClick();

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in the constructor; a click from
        // any other view does nothing.
        if (v == btnLeft) {
            onCancelClick();
        } else if (v == btnRight) {
            onConfirmClick();
        } else if (v == everyDayView) {
            onEveryDayClick();
        } else if (v == repeatView) {
            onRepeatClick();
        }
    }

    /** ONE shows wheel 1, TWO wheels 1 and 2, THREE all three. */
    protected BaseWheelViewDialog setWheelViewType(WheelViewType type) {
        wheelViewType = type;
        // Example: TWO leaves the second column visible and hides the third; ONE hides both.
        wheelContent2.setVisibility(type == WheelViewType.ONE ? View.GONE : View.VISIBLE);
        wheelContent3.setVisibility(type == WheelViewType.THREE ? View.VISIBLE : View.GONE);
        return this;
    }

    /** Every shown wheel needs items; a wheel without an adapter throws. */
    @Override
    public void show() {
        // Only the wheels the current type shows are checked, so with ONE the second and third
        // wheels may stay without adapters.
        WheelView[] shown = wheelViewType == WheelViewType.ONE ? new WheelView[]{wheelView1}
                : wheelViewType == WheelViewType.TWO ? new WheelView[]{wheelView1, wheelView2}
                : new WheelView[]{wheelView1, wheelView2, wheelView3};
        for (WheelView wheel : shown) {
            if (wheel.getViewAdapter() == null) {
                throw new IllegalArgumentException("a shown wheel has no adapter");
            }
        }
        // The dialog opens only after every check passes; a throw above leaves it closed.
        super.show();
    }
}
