package com.calsalio.slznapp.view;

import android.app.Activity;

import com.calsalio.appliances.common.widget.refreshview.CHomePublicLoading;
import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;

/**
 * Uses the same single-dialog scheme as CusLottieLoading, but as a separate instance with its own
 * dialog.
 */
public class MyProgressView implements NetworkLoadingListener<LottieLoadingDialog> {

  private static MyProgressView instance = null;
  private LottieLoadingDialog loadingDialog;
  private Activity loadingActivity;

  public static MyProgressView getInstance() {
    if (instance == null) {
      // The lock is CHomePublicLoading.class, which is shared with any other code that
      // synchronises on that class.
      synchronized (CHomePublicLoading.class) {
        if (instance == null) {
          instance = new MyProgressView();
        }
      }
    }
    return instance;
  }

  @Override
  public void hideLoading(LottieLoadingDialog myLottieLoading) {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
      loadingDialog = null;
      loadingActivity = null;
    }
  }

  @Override
  public LottieLoadingDialog showLoading(Activity activity, String des) {
    if (loadingDialog != null && loadingActivity != activity) {
      // The dialog of another activity is closed there while that activity still has its window.
      if (!loadingActivity.isDestroyed()) {
        loadingDialog.dismiss();
      }
      loadingDialog = null;
    }
    if (loadingDialog == null) {
      loadingDialog = new LottieLoadingDialog(activity);
      loadingActivity = activity;

    }
    if (!activity.isFinishing()) {
      loadingDialog.show();
    }
    return loadingDialog;
  }
}
