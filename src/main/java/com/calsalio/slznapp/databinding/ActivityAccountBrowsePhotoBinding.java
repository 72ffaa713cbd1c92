/*
 * Binds the photo-browsing layout: three views are found by id, and the root is exposed twice,
 * once through getRoot and once as browseRoot. A missing id makes bind throw instead of returning.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.slznapp.R;

public final class ActivityAccountBrowsePhotoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The field is named frscoImage, while the id and the local variable in bind are frsco_img and
   * frscoImg.
   */
  @NonNull
  public final SimpleDraweeView frscoImage;

  @NonNull
  public final ProgressBar browseProgressBar;

  @NonNull
  public final RelativeLayout browseRoot;

  @NonNull
  public final View topHead;

  private ActivityAccountBrowsePhotoBinding(@NonNull RelativeLayout rootView,
      @NonNull SimpleDraweeView frscoImage, @NonNull ProgressBar browseProgressBar,
      @NonNull RelativeLayout browseRoot, @NonNull View topHead) {
    this.rootView = rootView;
    this.frscoImage = frscoImage;
    this.browseProgressBar = browseProgressBar;
    this.browseRoot = browseRoot;
    this.topHead = topHead;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountBrowsePhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountBrowsePhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false at inflation and addView is done here, so a true flag with a null parent
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_account_browse_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountBrowsePhotoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.frsco_img;
      SimpleDraweeView frscoImg = rootView.findViewById(id);
      if (frscoImg == null) {
        break missingId;
      }

      id = R.id.iv_browse_progressbar;
      ProgressBar ivBrowseProgressbar = rootView.findViewById(id);
      if (ivBrowseProgressbar == null) {
        break missingId;
      }

      // No lookup is done: the root itself is cast and used, so browseRoot is the same object as
      // getRoot() and can never be reported missing.
      RelativeLayout llBrowseRoot = (RelativeLayout) rootView;

      id = R.id.tophead;
      View tophead = rootView.findViewById(id);
      if (tophead == null) {
        break missingId;
      }

      // The progress bar found under iv_browse_progressbar is stored as browseProgressBar.
      return new ActivityAccountBrowsePhotoBinding((RelativeLayout) rootView, frscoImg,
          ivBrowseProgressbar, llBrowseRoot, tophead);
    }
    // Reached only after a break; id still holds the last id tried, which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
