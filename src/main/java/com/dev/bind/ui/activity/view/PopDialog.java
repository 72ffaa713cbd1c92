/*
 * Bottom-sheet confirmation dialog: a message with yes and cancel buttons, inflated from pop_dlg
 * into the shared vertical dialog container. The constructor sets up the window with a slide-up
 * animation, bottom gravity, full width and cancel on outside touch, and it binds the views.
 * Because of this, the setters can be chained right after construction. show ignores repeat calls
 * while the dialog is already visible.
 */
package com.dev.bind.ui.activity.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dev.bind.ui.R;
import com.calsalio.ui.sdk.BaseDialog;

public class PopDialog extends BaseDialog {
    private Context context;

    private LinearLayout contentContainer;

    private TextView messageText;
    private View     yesButton;
    private View     cancelButton;

    public PopDialog(Context context) {
        super(context, R.style.HetUi_Style_Dialog);
        this.context = context;
        initView();
    }

    private void initView() {
        View container = LayoutInflater.from(context).inflate(R.layout
                .common_vertical_dialog_layout, null);
        contentContainer = (LinearLayout) container.findViewById(R.id
                .common_dialog_content_container);
        setContentView(container);
        // Touching outside dismisses the dialog without calling either button listener.
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        //设置从底部弹出
        window.setWindowAnimations(R.style.HetUi_AnimBottom);
        window.setGravity(Gravity.BOTTOM);
        //设置宽度占满全屏
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
                .WRAP_CONTENT);

        setCustomView(createContentView());

    }

    private void setCustomView(View view) {
        // Clearing first keeps the container to a single content view.
        contentContainer.removeAllViews();
        contentContainer.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_dlg, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        messageText = (TextView) view.findViewById(R.id.pop_dlg_msg);
        yesButton = view.findViewById(R.id.pop_yes);
        cancelButton = view.findViewById(R.id.pop_cancel);
    }

    /**
     * The listener is set as given, so the yes button does not dismiss the dialog itself; the
     * listener must do that if it is needed.
     */
    public PopDialog setYesClickListener(View.OnClickListener clickListener) {
        if (yesButton != null) {
            yesButton.setOnClickListener(clickListener);
        }
        return this;
    }

    public PopDialog setCancelClickListener(final View.OnClickListener clickListener) {
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before the caller's listener runs; clickListener must be non-null,
                    // since it is only called when the button is tapped.
                    dismiss();
                    clickListener.onClick(v);
                }
            });
        }
        return this;
    }

    public PopDialog setMessage(int resId) {
        if (messageText != null) {
            messageText.setText(resId);
        }
        return this;
    }

    public PopDialog setMessage(String message) {
        if (messageText != null) {
            messageText.setText(message);
        }
        return this;
    }

    @Override
    public void show() {
        // Guards against showing the dialog twice when show is called repeatedly.
        if (!isShowing()) {
            super.show();
        }
    }
}
