package com.calsalio.slznapp.ui.widget.elderlyroom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

/**
 * A dialog whose window is set up in a chain: its view and size, where it sits (gravity, offset), how it comes in,
 * how much the screen behind it is dimmed and whether a touch outside closes it.
 */
public class BaseDialog extends AppCompatDialog {

    /** How the dialog comes in: CENTER grows and fades in the middle of the screen. */
    public enum AnimInType {
        CENTER
    }

    public BaseDialog(Context context) {
        super(context);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public BaseDialog setDialogView(View view) {
        setContentView(view);
        return this;
    }

    public BaseDialog setDialogLayoutParams(ViewGroup.LayoutParams params) {
        getWindow().setLayout(params.width, params.height);
        return this;
    }

    public BaseDialog setGravity(int gravity) {
        getWindow().setGravity(gravity);
        return this;
    }

    public BaseDialog setAnimInType(AnimInType type) {
        if (type == AnimInType.CENTER) {
            getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
        }
        return this;
    }

    public BaseDialog setDimAmount(float amount) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setDimAmount(amount);
        return this;
    }

    /** Moves the dialog by x, y pixels from where its gravity puts it. */
    public BaseDialog setOffset(int x, int y) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.x = x;
        lp.y = y;
        getWindow().setAttributes(lp);
        return this;
    }

    public BaseDialog setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }
}
