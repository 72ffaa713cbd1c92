/*
 * Shows a centred confirm/cancel dialog built on BaseDialog. Each constructor runs setupViews,
 * which inflates the common dialog layout and copies the title and content into it. It then sets
 * BaseDialog's size, gravity, animation, dim and outside-cancel options and wires the two buttons.
 * Title and content can only come from the three-argument constructor, because setupViews reads
 * them once; the other constructors leave both texts null. setListener must be called before
 * either button can be tapped.
 */
package com.calsalio.slznapp.ui.widget.elderlyroom;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.slznapp.R;

public class CommonDialog extends BaseDialog {

    private String title;
    private String content;
    private OnBtnClickListener listener;

    public void setListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    public CommonDialog(Context context) {
        super(context);
        setupViews(context);
    }

    public CommonDialog(Context context, String title, String content) {
        super(context);
        this.title = title;
        this.content = content;
        setupViews(context);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        setupViews(context);
    }

    private void setupViews(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_common_view, null);
        TextView cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        TextView confirm = (TextView) contentView.findViewById(R.id.tv_confirm);
        TextView titleView = (TextView) contentView.findViewById(R.id.title_dialog);
        TextView contentTv = (TextView) contentView.findViewById(R.id.content_dialog);
        // setText with a null title or content shows empty text, which is what the constructors
        // without strings produce.
        titleView.setText(title);
        contentTv.setText(content);

        setDialogView(contentView)
                .setDialogLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                .setGravity(Gravity.CENTER)
                .setAnimInType(AnimInType.CENTER)
                .setDimAmount(0.8f)
                .setOffset(0, 0)
                .setOutsideCancelable(true);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm notifies before dismissing, while cancel dismisses first and then
                // notifies.
                listener.onConfirm();
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onCancel();
            }
        });
    }

    public interface OnBtnClickListener {

        void onConfirm();

        void onCancel();
    }

}
