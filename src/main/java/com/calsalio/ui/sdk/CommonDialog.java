/*
 * Inflates one layout in the constructor and keeps its views in final fields. The setters change
 * their text, visibility, gravity and colour directly, and setDialogType decides which of title,
 * message and input field show. Each callback setter ends in
 * BaseAbstractDialog.setCommonDialogCallBack, so whichever is called last holds the single
 * mCommonDialogCallBack. A tap on either button runs onClick, which closes the dialog and then
 * answers that callback, reading the input text only in the OnlyEditText type. Builder creates the
 * dialog in its own constructor and forwards every call to it.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calsalio.ui.sdk.callback.CommonDialogCallback;

/**
 * The kit's alert: a title and/or a message (or an input field), a cancel and a confirm button.
 * Either button closes it and tells the callback; confirm passes the input text when there is an
 * input field. Set up with the setters or the Builder.
 */
public class CommonDialog extends BaseAbstractDialog implements View.OnClickListener {

    /**
     * OnlyTitle shows the title alone, and OnlyEditText shows the input field without title or
     * message; TitleWithMes is the default and the fallback for null.
     */
    public enum DialogType {
        OnlyMes, TitleWithMes, OnlyTitle, OnlyEditText
    }

    private final TextView titleView;
    private final TextView messageView;
    private final TextView secondMessageView;
    private final EditText editText;
    private final TextView cancelView;
    private final TextView confirmView;
    private final View buttonLine;
    private DialogType dialogType = DialogType.TitleWithMes;

    public CommonDialog(Context context) {
        this(context, R.style.HetUi_Style_Dialog);
    }

    public CommonDialog(Context context, int theme) {
        super(context, theme);
        // Inflating against a throwaway FrameLayout without attaching turns the layout root's size
        // attributes into layout params, which setContentView then uses.
        View view = LayoutInflater.from(context).inflate(R.layout.common_dialog_layout, new FrameLayout(context), false);
        titleView = view.findViewById(R.id.common_dialog_title);
        messageView = view.findViewById(R.id.common_dialog_message);
        secondMessageView = view.findViewById(R.id.common_dialog_second_message);
        editText = view.findViewById(R.id.common_dialog_edit);
        cancelView = view.findViewById(R.id.common_dialog_cancel);
        confirmView = view.findViewById(R.id.common_dialog_confirm);
        buttonLine = view.findViewById(R.id.common_dialog_button_line);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        setContentView(view, view.getLayoutParams());
        // Applies the default TitleWithMes visibility at once, so a new dialog hides the input
        // field before any setter runs.
        setDialogType(dialogType);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the callback runs, and it closes even when no callback is set.
        dismiss();
        if (mCommonDialogCallBack == null) {
            return;
        }
        if (v == confirmView) {
            // Only OnlyEditText passes a value; with the other types onConfirmClick gets an empty
            // varargs array, whatever the input field holds.
            if (dialogType == DialogType.OnlyEditText) {
                mCommonDialogCallBack.onConfirmClick(editText.getText().toString());
            } else {
                mCommonDialogCallBack.onConfirmClick();
            }
        } else if (v == cancelView) {
            mCommonDialogCallBack.onCancelClick();
        }
    }

    /** Which parts show: message only, title and message, title only, or an input field. */
    public void setDialogType(DialogType type) {
        // Example: OnlyMes gives title GONE, message VISIBLE, input GONE; OnlyTitle gives title
        // VISIBLE and the other two GONE. The second message is not touched here and keeps what
        // setSecondMessage gave it.
        dialogType = type == null ? DialogType.TitleWithMes : type;
        titleView.setVisibility(dialogType == DialogType.OnlyMes || dialogType == DialogType.OnlyEditText ? View.GONE : View.VISIBLE);
        messageView.setVisibility(dialogType == DialogType.OnlyMes || dialogType == DialogType.TitleWithMes ? View.VISIBLE : View.GONE);
        editText.setVisibility(dialogType == DialogType.OnlyEditText ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setMessage(String message) {
        messageView.setText(message);
    }

    @Override
    public void setSecondMessage(String message) {
        secondMessageView.setText(message);
        // An empty or null message hides the second line instead of leaving a blank row.
        secondMessageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitleGravity(int gravity) {
        titleView.setGravity(gravity);
    }

    public void setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
    }

    /** 1: the message reads from the left edge, as body text under a title; else centred. */
    public void setDisplayMode(int mode) {
        // Any value other than 1, 0 included, centres the message.
        setMessageGravity(mode == 1 ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER);
    }

    /** 1: the confirm button is shown as a warning (red), for actions that delete. */
    public void setStyle(int style) {
        // Any value other than 1 goes back to the het_ui_dialog_button colour, so setStyle(0)
        // undoes setStyle(1).
        confirmView.setTextColor(style == 1 ? Color.parseColor("#F04B4B") : getContext().getResources().getColor(R.color.het_ui_dialog_button));
    }

    @Override
    public void setCancleText(String cancle) {
        cancelView.setText(cancle);
    }

    @Override
    public void setConfirmText(String confirm) {
        confirmView.setText(confirm);
    }

    @Override
    public void setCancleVisiable(int visiable) {
        // Takes View.VISIBLE, INVISIBLE or GONE; the divider is recomputed after each change.
        cancelView.setVisibility(visiable);
        updateButtonLine();
    }

    @Override
    public void setConfirmVisiable(int visiable) {
        confirmView.setVisibility(visiable);
        updateButtonLine();
    }

    private void updateButtonLine() {
        // The divider between the buttons shows only when both are VISIBLE; INVISIBLE counts as
        // not shown.
        boolean both = cancelView.getVisibility() == View.VISIBLE && confirmView.getVisibility() == View.VISIBLE;
        buttonLine.setVisibility(both ? View.VISIBLE : View.GONE);
    }

    /** 1: only the confirm button; 2: cancel and confirm. */
    public void setButtonCount(int count) {
        // Any count of 1 or less, 0 and negatives included, hides cancel, and any higher count
        // shows it; confirm is shown in every case.
        setCancleVisiable(count <= 1 ? View.GONE : View.VISIBLE);
        setConfirmVisiable(View.VISIBLE);
    }

    public void setButtonMode(int mode) {
        setButtonCount(mode);
    }

    public void setEditMaxLength(int maxLength) {
        // Replaces every filter the field had with this one length limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setEditHint(String hint) {
        editText.setHint(hint);
    }

    /** Empties the input field and puts the cursor in it. */
    public void initEditText() {
        // Setting the text to empty discards whatever an earlier showing left in the field.
        editText.setText("");
        editText.requestFocus();
    }

    /**
     * This and the next four setters are aliases; each replaces the callback that any other one
     * set before.
     */
    public void setClickCallback(CommonDialogCallback callback) {
        setCommonDialogCallBack(callback);
    }

    public void setDialogCallback(CommonDialogCallback callback) {
        setCommonDialogCallBack(callback);
    }

    public void setCallback(CommonDialogCallback callback) {
        setCommonDialogCallBack(callback);
    }

    public void setCallBack(CommonDialogCallback callback) {
        setCommonDialogCallBack(callback);
    }

    public void setDialogListener(CommonDialogCallback callback) {
        setCommonDialogCallBack(callback);
    }

    /**
     * Builds a CommonDialog step by step; build or create gives it.
     */
    public static class Builder {
        /**
         * One dialog per Builder: every setter changes it at once, and build or create return that
         * same instance on every call.
         */
        private final CommonDialog dialog;

        public Builder(Context context) {
            dialog = new CommonDialog(context);
        }

        public Builder setDialogType(DialogType type) {
            dialog.setDialogType(type);
            return this;
        }

        public Builder setTitle(String title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            dialog.setMessage(message);
            return this;
        }

        /** Alignment of the message. */
        public Builder setGravity(int gravity) {
            dialog.setMessageGravity(gravity);
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            return setGravity(gravity);
        }

        /**
         * Sets the title's visibility directly, so a later setDialogType call overrides it.
         */
        public Builder setTitleVisibility(int visibility) {
            dialog.titleView.setVisibility(visibility);
            return this;
        }

        public Builder setCancelText(String text) {
            dialog.setCancleText(text);
            return this;
        }

        public Builder setConfirmText(String text) {
            dialog.setConfirmText(text);
            return this;
        }

        public Builder setCancelVisibility(int visibility) {
            dialog.setCancleVisiable(visibility);
            return this;
        }

        /**
         * A callback that is not a BaseAbstractDialog.CommonDialogCallBack is wrapped by
         * setCommonDialogCallBack; null clears the callback.
         */
        public Builder setCallBack(CommonDialogCallback callback) {
            dialog.setCommonDialogCallBack(callback);
            return this;
        }

        public Builder setCallback(CommonDialogCallback callback) {
            return setCallBack(callback);
        }

        public Builder setDialogClickListener(CommonDialogCallback callback) {
            return setCallBack(callback);
        }

        public Builder setCommonDialogCallBack(CommonDialogCallback callback) {
            return setCallBack(callback);
        }

        /**
         * Returns the dialog without showing it; the caller still calls show.
         */
        public CommonDialog build() {
            return dialog;
        }

        public CommonDialog create() {
            return build();
        }
    }
}
