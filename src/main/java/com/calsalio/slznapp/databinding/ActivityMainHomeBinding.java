/*
 * Binds the activity_main_home layout, a RelativeLayout root with a content FrameLayout and a
 * bottom bar of four radio tabs, a tab group, an animation view and an unread icon. The inflate
 * methods build the tree and hand it to bind. bind resolves nine children by id in alphabetical
 * order and constructs the binding only when every one is found. The first missing id ends the
 * lookup with a NullPointerException naming that resource.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.calsalio.slznapp.R;

public final class ActivityMainHomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds anim_tab. Several other fields are renamed from their ids: bottomBar is bottom,
   * contentLayout is layout, unreadIcon is iv_unread, tabGroup is rg_tab, and findTab, healthTab,
   * myTab and smartTab are rb_find, rb_health, rb_my and rb_smart.
   */
  @NonNull
  public final LottieAnimationView animTab;

  @NonNull
  public final RelativeLayout bottomBar;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final RadioButton findTab;

  @NonNull
  public final RadioButton healthTab;

  @NonNull
  public final RadioButton myTab;

  @NonNull
  public final RadioButton smartTab;

  @NonNull
  public final RadioGroup tabGroup;

  @NonNull
  public final ImageView unreadIcon;

  /**
   * The four RadioButton parameters sit next to each other in the same type, so swapping two tabs
   * in the call from bind still compiles and binds the wrong button to a field.
   */
  private ActivityMainHomeBinding(@NonNull RelativeLayout rootView,
      @NonNull LottieAnimationView animTab, @NonNull RelativeLayout bottomBar,
      @NonNull FrameLayout contentLayout, @NonNull RadioButton findTab,
      @NonNull RadioButton healthTab, @NonNull RadioButton myTab, @NonNull RadioButton smartTab,
      @NonNull RadioGroup tabGroup, @NonNull ImageView unreadIcon) {
    this.rootView = rootView;
    this.animTab = animTab;
    this.bottomBar = bottomBar;
    this.contentLayout = contentLayout;
    this.findTab = findTab;
    this.healthTab = healthTab;
    this.myTab = myTab;
    this.smartTab = smartTab;
    this.tabGroup = tabGroup;
    this.unreadIcon = unreadIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must not be null, because addView is called on it after
    // the view is inflated unattached.
    View root = inflater.inflate(R.layout.activity_main_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * For example, with rg_tab missing and the rest present, eight lookups succeed and the message
   * names rg_tab. bind only checks that each id resolves to a view of the cast class; it does not
   * check where in the tree each view sits.
   */
  @NonNull
  public static ActivityMainHomeBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.anim_tab;
      LottieAnimationView animTab = (LottieAnimationView) rootView.findViewById(id);
      if (animTab == null) {
        break missingId;
      }

      id = R.id.bottom;
      RelativeLayout bottomBar = (RelativeLayout) rootView.findViewById(id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.iv_unread;
      ImageView unreadIcon = (ImageView) rootView.findViewById(id);
      if (unreadIcon == null) {
        break missingId;
      }

      id = R.id.layout;
      FrameLayout contentLayout = (FrameLayout) rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.rb_find;
      RadioButton findTab = (RadioButton) rootView.findViewById(id);
      if (findTab == null) {
        break missingId;
      }

      id = R.id.rb_health;
      RadioButton healthTab = (RadioButton) rootView.findViewById(id);
      if (healthTab == null) {
        break missingId;
      }

      id = R.id.rb_my;
      RadioButton myTab = (RadioButton) rootView.findViewById(id);
      if (myTab == null) {
        break missingId;
      }

      id = R.id.rb_smart;
      RadioButton smartTab = (RadioButton) rootView.findViewById(id);
      if (smartTab == null) {
        break missingId;
      }

      id = R.id.rg_tab;
      RadioGroup tabGroup = (RadioGroup) rootView.findViewById(id);
      if (tabGroup == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all lookups pass, so a root of another class
      // throws ClassCastException here rather than a missing-view error.
      return new ActivityMainHomeBinding((RelativeLayout) rootView, animTab, bottomBar,
          contentLayout, findTab, healthTab, myTab, smartTab, tabGroup, unreadIcon);
    }
    // id still holds the lookup that returned null, because each break leaves the block straight
    // after setting it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
