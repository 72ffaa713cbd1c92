package com.dev.bind.ui.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.ui.sdk.CustomLoadingDialog;
import com.calsalio.ui.sdk.LoadingController;

/**
 * The bind UI's loading indicator, offered to the libraries as their LoadingController (the bind UI life cycle
 * registers it with LibraryService): a loading dialog over the activity, with the given message in place of the
 * default text; hideLoading closes it.
 */
public class ShowLoadingView implements LoadingController<CustomLoadingDialog> {

    @Override
    public CustomLoadingDialog showLoading(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        CustomLoadingDialog dialog = new CustomLoadingDialog(activity);
        if (!TextUtils.isEmpty(message) && dialog.getWindow() != null) {
            TextView text = firstText(dialog.getWindow().getDecorView());
            if (text != null) {
                text.setText(message);
            }
        }
        dialog.show();
        return dialog;
    }

    @Override
    public void hideLoading(CustomLoadingDialog loading) {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    private static TextView firstText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = firstText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
