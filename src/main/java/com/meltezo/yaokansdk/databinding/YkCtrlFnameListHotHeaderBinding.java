/*
 * Wraps the hot-header layout's LinearLayout root and three of its descendants in typed fields, so
 * callers reach them without repeated lookups. Either inflate method builds the view tree and ends
 * in bind, or a caller passes an already inflated view to bind directly. Either way, each child is
 * looked up once and the fields never change afterwards.
 */
package com.meltezo.yaokansdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.meltezo.yaokansdk.R;
import com.meltezo.yaokansdk.widget.NoScrollableGridView;

public final class YkCtrlFnameListHotHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView allTitle;

  @NonNull
  public final NoScrollableGridView hotBrandsList;

  @NonNull
  public final TextView hotTitle;

  private YkCtrlFnameListHotHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView allTitle, @NonNull NoScrollableGridView hotBrandsList,
      @NonNull TextView hotTitle) {
    this.rootView = rootView;
    this.allTitle = allTitle;
    this.hotBrandsList = hotBrandsList;
    this.hotTitle = hotTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkCtrlFnameListHotHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches the view itself, so the parent only supplies layout parameters and
   * the returned root is always the header layout. Passing true with a null parent throws
   * NullPointerException at addView.
   */
  @NonNull
  public static YkCtrlFnameListHotHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.yk_ctrl_fname_list_hot_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Children are searched in field order, and the first missing one ends the search. If several
   * are absent, only that first id is reported. The root is cast to LinearLayout only after all
   * three are found.
   */
  @NonNull
  public static YkCtrlFnameListHotHeaderBinding bind(@NonNull View rootView) {
    // Each missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.all_title;
      TextView allTitle = ViewBindings.findChildViewById(rootView, id);
      if (allTitle == null) {
        break missingId;
      }

      id = R.id.hot_brands_list;
      NoScrollableGridView hotBrandsList = ViewBindings.findChildViewById(rootView, id);
      if (hotBrandsList == null) {
        break missingId;
      }

      id = R.id.hot_title;
      TextView hotTitle = ViewBindings.findChildViewById(rootView, id);
      if (hotTitle == null) {
        break missingId;
      }

      return new YkCtrlFnameListHotHeaderBinding((LinearLayout) rootView, allTitle, hotBrandsList,
          hotTitle);
    }
    // getResourceName turns the numeric id into a readable "package:id/entry" string, such as one
    // ending in id/hot_title when only the last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
