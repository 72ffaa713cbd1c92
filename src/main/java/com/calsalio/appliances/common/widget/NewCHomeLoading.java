package com.calsalio.appliances.common.widget;

import android.content.Context;
import android.view.View;

import com.calsalio.appliances.common.R;
import com.calsalio.appliances.common.widget.refreshview.LoadingView;
import com.calsalio.ui.sdk.CustomLoadingDialog;

/**
 * The pages' loading dialog: the arc spinner, shown at once (unlike CHomeLoading, which waits
 * 800 ms, and closes itself on the spinner's timeout); it stays until its page hides it, which the
 * pages do on every answer and error of their requests.
 */
public class NewCHomeLoading extends CustomLoadingDialog {

    private LoadingView loadingView;

    public NewCHomeLoading(Context context) {
        this(context, R.style.MyUi_ProgressDialog);
    }

    public NewCHomeLoading(Context context, int theme) {
        super(context, theme);
        View view = View.inflate(context, R.layout.dialog_new_chome_loading, null);
        loadingView = (LoadingView) view.findViewById(R.id.loading);
        setContentView(view);
    }

    @Override
    public void show() {
        super.show();
        loadingView.startAnim();
    }

    @Override
    public void dismiss() {
        loadingView.stopAnim();
        super.dismiss();
    }
}
