/*
 * Wraps the fragment_intelligence layout under a RelativeLayout root. It exposes three ImageViews
 * (find_search, iv_addScreen, iv_edit), two TextViews (tv_edit, tv_edit_title), a TabLayout and a
 * ViewPager. The pager is the older androidx.viewpager ViewPager, not ViewPager2, so code pairing
 * it with the tab layout must use that widget's adapter API. Inflating leads to bind, which
 * resolves every child id beneath the root. bind returns a populated binding or throws naming the
 * first missing id.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calsalio.slznapp.R;

public final class FragmentIntelligenceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final ImageView findSearch;

  @NonNull
  public final ImageView ivAddScreen;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final TabLayout mTabLayout;

  /**
   * Typed as androidx.viewpager.widget.ViewPager, so the mViewPager id in the layout must refer to
   * that class, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final ViewPager mViewPager;

  @NonNull
  public final TextView tvEdit;

  @NonNull
  public final TextView tvEditTitle;

  private FragmentIntelligenceBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView findSearch, @NonNull ImageView ivAddScreen, @NonNull ImageView ivEdit,
      @NonNull TabLayout mTabLayout, @NonNull ViewPager mViewPager, @NonNull TextView tvEdit,
      @NonNull TextView tvEditTitle) {
    this.root = rootView;
    this.findSearch = findSearch;
    this.ivAddScreen = ivAddScreen;
    this.ivEdit = ivEdit;
    this.mTabLayout = mTabLayout;
    this.mViewPager = mViewPager;
    this.tvEdit = tvEdit;
    this.tvEditTitle = tvEditTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentIntelligenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIntelligenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the inflated root, not the parent. When
    // attachToParent is true, addView attaches it, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_intelligence, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIntelligenceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The seven lookups run in field order. Each findViewById searches rootView and all its
    // descendants, and the first null result breaks out with id still holding that child's id for
    // the message below.
    missingId: {
      id = R.id.find_search;
      ImageView findSearch = rootView.findViewById(id);
      if (findSearch == null) {
        break missingId;
      }

      id = R.id.iv_addScreen;
      ImageView ivAddScreen = rootView.findViewById(id);
      if (ivAddScreen == null) {
        break missingId;
      }

      id = R.id.iv_edit;
      ImageView ivEdit = rootView.findViewById(id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.mTabLayout;
      TabLayout mTabLayout = rootView.findViewById(id);
      if (mTabLayout == null) {
        break missingId;
      }

      id = R.id.mViewPager;
      ViewPager mViewPager = rootView.findViewById(id);
      if (mViewPager == null) {
        break missingId;
      }

      id = R.id.tv_edit;
      TextView tvEdit = rootView.findViewById(id);
      if (tvEdit == null) {
        break missingId;
      }

      id = R.id.tv_edit_title;
      TextView tvEditTitle = rootView.findViewById(id);
      if (tvEditTitle == null) {
        break missingId;
      }

      // Constructor arguments follow field order. Since the three ImageViews and the two TextViews
      // share types, reordering them would compile yet wire the wrong views.
      return new FragmentIntelligenceBinding((RelativeLayout) rootView, findSearch, ivAddScreen,
          ivEdit, mTabLayout, mViewPager, tvEdit, tvEditTitle);
    }
    // The resource name replaces the raw integer in the exception text. getResourceName throws
    // Resources.NotFoundException itself if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
