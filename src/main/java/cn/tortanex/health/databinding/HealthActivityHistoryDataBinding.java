/*
 * Binds R.layout.health_activity_history_data, exposing a ViewPager2, a TabLayout, a time label
 * and related views as non-null fields. Every creation path runs through bind, which requires all
 * five ids to resolve under the root. The class only hands out references; it adds no behavior of
 * its own.
 */
package cn.tortanex.health.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import cn.tortanex.health.R;

import com.google.android.material.tabs.TabLayout;

public final class HealthActivityHistoryDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final LinearLayout assign;

  @NonNull
  public final ImageView back;

  /**
   * The pager and the tab below are only exposed here; nothing in this class links them, so any
   * tab-to-page wiring has to be done by the caller.
   */
  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TabLayout tab;

  @NonNull
  public final TextView time;

  private HealthActivityHistoryDataBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout assign, @NonNull ImageView back, @NonNull ViewPager2 pager,
      @NonNull TabLayout tab, @NonNull TextView time) {
    this.root = rootView;
    this.assign = assign;
    this.back = back;
    this.pager = pager;
    this.tab = tab;
    this.time = time;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static HealthActivityHistoryDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HealthActivityHistoryDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams without attaching, so the returned view is the layout root;
    // when attachToParent is true, addView then needs a non-null parent.
    View root = inflater.inflate(R.layout.health_activity_history_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups follow field order (assign, back, pager, tab, time). Because findViewById casts to the
   * local's type, a mismatched class under an id throws ClassCastException instead of being
   * reported as missing.
   */
  @NonNull
  public static HealthActivityHistoryDataBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a failed lookup can be reported by name.
    int id;
    missingId: {
      id = R.id.assign;
      LinearLayout assign = rootView.findViewById(id);
      if (assign == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = rootView.findViewById(id);
      if (back == null) {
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

      id = R.id.time;
      TextView time = rootView.findViewById(id);
      if (time == null) {
        break missingId;
      }

      // Only reached when every lookup passed; rootView must also be a LinearLayout or the cast
      // throws.
      return new HealthActivityHistoryDataBinding((LinearLayout) rootView, assign, back, pager, tab,
          time);
    }
    // If pager were missing, assign and back would already have passed and id would be R.id.pager,
    // so the message names that resource, and tab and time would not be checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
