/*
 * Wraps the fragment_home layout, a RelativeLayout root holding a bt_scenario_log image, a title
 * LinearLayout, a TabLayout and a ViewPager2. inflate builds the tree and hands the root to bind,
 * which looks up the four children by id. bind returns a binding only when all four are present
 * and otherwise throws, naming the first one missing.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.calsalio.slznapp.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final ImageView btScenarioLog;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TabLayout tab;

  @NonNull
  public final LinearLayout title;

  private FragmentHomeBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btScenarioLog,
      @NonNull ViewPager2 pager, @NonNull TabLayout tab, @NonNull LinearLayout title) {
    this.root = rootView;
    this.btScenarioLog = btScenarioLog;
    this.pager = pager;
    this.tab = tab;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  /**
   * Shorthand for inflating with no parent and no attaching. The root's layout params from the XML
   * then have no container to be resolved against.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the result as the layout root even when a parent is
    // supplied. Attaching is then done by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Checks run as bt_scenario_log, pager, tab, title. id is set before each findViewById, so
    // leaving the block by break carries the id of the child that was absent.
    missingId: {
      id = R.id.bt_scenario_log;
      ImageView btScenarioLog = rootView.findViewById(id);
      if (btScenarioLog == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = rootView.findViewById(id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tab;
      TabLayout tab = rootView.findViewById(id);
      if (tab == null) {
        break missingId;
      }

      id = R.id.title;
      LinearLayout title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a RelativeLayout, which also means bind
      // cannot be reused on a differently rooted layout.
      return new FragmentHomeBinding((RelativeLayout) rootView, btScenarioLog, pager, tab, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
