/*
 * Binds the activity_common_h5 layout, a FrameLayout root holding a net error view, a progress
 * view and an X5WebView. The inflate methods build the tree and delegate to bind. bind resolves
 * the three ids in alphabetical order and builds the binding only when all three are found.
 * Otherwise it throws a NullPointerException naming the first id it missed.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calsalio.h5.sdk.manager.X5WebView;
import com.calsalio.slznapp.R;

public final class ActivityCommonH5Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Field names differ from the layout ids: this field holds linear_net_error, progressView holds
   * view_progress and sceneWebView holds webView_scene.
   */
  @NonNull
  public final View netErrorView;

  @NonNull
  public final View progressView;

  @NonNull
  public final X5WebView sceneWebView;

  /**
   * Parameter names follow the layout ids while the fields use other names, so the argument order
   * in bind must keep matching this signature.
   */
  private ActivityCommonH5Binding(@NonNull FrameLayout rootView, @NonNull View linearNetError,
      @NonNull View viewProgress, @NonNull X5WebView webViewScene) {
    this.rootView = rootView;
    this.netErrorView = linearNetError;
    this.progressView = viewProgress;
    this.sceneWebView = webViewScene;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCommonH5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommonH5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating, and parent only supplies layout params.
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_common_h5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommonH5Binding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.linear_net_error;
      // The error and progress views are taken as plain View, so any view class under these ids
      // passes; only the web view is cast.
      View linearNetError = rootView.findViewById(id);
      if (linearNetError == null) {
        break missingId;
      }

      id = R.id.view_progress;
      View viewProgress = rootView.findViewById(id);
      if (viewProgress == null) {
        break missingId;
      }

      id = R.id.webView_scene;
      X5WebView webViewScene = (X5WebView) rootView.findViewById(id);
      if (webViewScene == null) {
        break missingId;
      }

      return new ActivityCommonH5Binding((FrameLayout) rootView, linearNetError, viewProgress,
          webViewScene);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
