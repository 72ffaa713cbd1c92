package com.calsalio.slznapp.view;

import android.app.Activity;

import com.calsalio.ui.sdk.LoadingController;

/**
 * One shared instance holds at most one dialog. hideLoading dismisses that dialog whatever
 * argument is passed.
 */
public class CusLottieLoading implements LoadingController<LottieLoadingDialog> {

  private static CusLottieLoading instance = null;
  private LottieLoadingDialog loadingDialog;

  private CusLottieLoading() {

  }

  public static CusLottieLoading getInstance() {
    if (instance == null) {
      synchronized (CusLottieLoading.class) {
        if (instance == null) {
          instance = new CusLottieLoading();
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
    }
  }

  @Override
  public LottieLoadingDialog showLoading(Activity activity, String des) {
    // Only the first activity is used. Later calls reuse that dialog until hideLoading clears it.
    if (loadingDialog == null) {
      loadingDialog = new LottieLoadingDialog(activity);

    }
    if (!activity.isFinishing()) {
      loadingDialog.show();
    }
    return loadingDialog;
  }
}
