/*
 * Bottom-sheet style confirm dialog that shows a message with yes and cancel buttons. The
 * constructor inflates a shared container layout and makes the window full width at the bottom
 * with a slide animation. It then inserts the message view and binds its three child views. Each
 * setter returns this so calls can be chained, and a setter does nothing if its view was not found
 * in the layout.
 */
package com.dev.bind.ui.activity.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dev.bind.ui.R;
import com.calsalio.ui.sdk.CustomLoadingDialog;

public class MessageDialog extends CustomLoadingDialog  {
    private LinearLayout contentContainer;

    private TextView messageView;
    private View yesButton;
    private View cancelButton;
    private Context context;

    public MessageDialog(Context context) {
        super(context, R.style.HetUi_Style_Dialog);
        this.context = context;
        initUI();
    }

    private void initUI() {
        View view = LayoutInflater.from(context).inflate(R.layout.common_vertical_dialog_layout, null);
        contentContainer = (LinearLayout) view.findViewById(R.id.common_dialog_content_container);
        setContentView(view);
        // Tapping outside closes the dialog without calling either button listener.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setWindowAnimations(R.style.HetUi_AnimBottom);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewContent(getDefaultView());
    }

    private void bindViews(View v) {
        messageView = (TextView) v.findViewById(R.id.pop_dlg_msg);
        yesButton = v.findViewById(R.id.pop_yes);
        cancelButton = v.findViewById(R.id.pop_cancel);
    }

    private View getDefaultView() {
        View v = LayoutInflater.from(context).inflate(R.layout.pop_dlg, null);
        bindViews(v);
        return v;
    }

    private void setViewContent(View v) {
        contentContainer.removeAllViews();
        contentContainer.addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    /**
     * Dismisses first and then forwards the click, so the listener runs after the dialog is
     * already closed.
     */
    public MessageDialog setCancelListener(final View.OnClickListener listener) {
        if (null != cancelButton) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    listener.onClick(v);
                }
            });
        }
        return this;
    }

    /**
     * The listener is attached directly, so unlike cancel the dialog stays open unless the
     * listener dismisses it.
     */
    public MessageDialog setYesListener(View.OnClickListener listener) {
        if (null != yesButton) {
            yesButton.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * This and setMessage write to the same view, and whichever is called last wins.
     */
    public MessageDialog setMessageResId(int textId) {
        if (null != messageView) {
            messageView.setText(textId);
        }
        return this;
    }

    public MessageDialog setMessage(String text) {
        if (null != messageView) {
            messageView.setText(text);
        }
        return this;
    }

    @Override
    public void show() {
        if (!isShowing()) {
            super.show();
        }
    }



}
