package com.calsalio.ui.sdk;

import android.content.Context;

/**
 * Dialog with a title, a message and cancel / confirm buttons whose clicks go to a
 * CommonDialogCallBack. Subclasses lay the parts out.
 */
public abstract class BaseAbstractDialog extends BaseDialog {

    protected CommonDialogCallBack mCommonDialogCallBack;

    public BaseAbstractDialog(Context context) {
        super(context);
    }

    public BaseAbstractDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setCommonDialogCallBack(com.calsalio.ui.sdk.callback.CommonDialogCallback callBack) {
        if (callBack == null || callBack instanceof CommonDialogCallBack) {
            mCommonDialogCallBack = (CommonDialogCallBack) callBack;
        } else {
            mCommonDialogCallBack = new CommonDialogCallBack() {
                @Override
                public void onCancelClick() {
                    callBack.onCancelClick();
                }

                @Override
                public void onConfirmClick(String... values) {
                    callBack.onConfirmClick(values);
                }
            };
        }
    }

    public abstract void setTitle(String title);

    public abstract void setMessage(String message);

    public abstract void setSecondMessage(String message);

    public abstract void setTitleGravity(int gravity);

    public abstract void setCancleText(String cancle);

    public abstract void setConfirmText(String confirm);

    public abstract void setCancleVisiable(int visiable);

    public abstract void setConfirmVisiable(int visiable);

    /**
     * Button answer of a dialog; same role as callback.CommonDialogCallback, and taken where
     * callers ask for a DialogCallbacks.ClickCallback.
     */
    public interface CommonDialogCallBack extends DialogCallbacks.ClickCallback {
    }
}
