/*
 * Connects the health_view_sleep_detail layout to fields for four time texts and four marker
 * images under a LinearLayout root. inflate creates the view tree from the resource and passes it
 * to bind. bind finds each child by id in a fixed sequence and constructs the binding, or throws
 * naming the first id it cannot find. The same root is stored both as rootView and as container,
 * and getRoot returns it.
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

import cn.tortanex.health.R;

public final class HealthViewSleepDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the root LinearLayout itself; bind passes rootView for both this field and the private
   * one.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView deepSleepTime;

  @NonNull
  public final TextView fallAsleepTime;

  /**
   * Found under id marker_0, as marker1 is under marker_1, while marker2 and marker3 use ids
   * without an underscore; the layout must define exactly these ids for bind to succeed.
   */
  @NonNull
  public final ImageView marker0;

  @NonNull
  public final ImageView marker1;

  @NonNull
  public final ImageView marker2;

  @NonNull
  public final ImageView marker3;

  @NonNull
  public final TextView shallowSleepTime;

  @NonNull
  public final TextView wakeupTime;

  /**
   * Parameters follow the field order, not the lookup order in bind, so new arguments must be
   * placed to match.
   */
  private HealthViewSleepDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull TextView deepSleepTime,
      @NonNull TextView fallAsleepTime, @NonNull ImageView marker0, @NonNull ImageView marker1,
      @NonNull ImageView marker2, @NonNull ImageView marker3,
      @NonNull TextView shallowSleepTime, @NonNull TextView wakeupTime) {
    this.rootView = rootView;
    this.container = container;
    this.deepSleepTime = deepSleepTime;
    this.fallAsleepTime = fallAsleepTime;
    this.marker0 = marker0;
    this.marker1 = marker1;
    this.marker2 = marker2;
    this.marker3 = marker3;
    this.shallowSleepTime = shallowSleepTime;
    this.wakeupTime = wakeupTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HealthViewSleepDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no container to supply layout params; the caller places getRoot() in
    // a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HealthViewSleepDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflater so that bind always gets the root of this layout;
    // addView attaches it only when asked.
    View root = inflater.inflate(R.layout.health_view_sleep_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HealthViewSleepDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      LinearLayout container = (LinearLayout) rootView;

      // Lookup order is deep_sleep_time, fall_asleep_time, marker_0, marker_1, marker2, marker3,
      // shallow_sleep_time, wakeup_time. With fall_asleep_time and wakeup_time both absent, only
      // fall_asleep_time is reported.
      id = R.id.deep_sleep_time;
      TextView deepSleepTime = rootView.findViewById(id);
      if (deepSleepTime == null) {
        break missingId;
      }

      id = R.id.fall_asleep_time;
      TextView fallAsleepTime = rootView.findViewById(id);
      if (fallAsleepTime == null) {
        break missingId;
      }

      id = R.id.marker_0;
      ImageView marker0 = rootView.findViewById(id);
      if (marker0 == null) {
        break missingId;
      }

      id = R.id.marker_1;
      ImageView marker1 = rootView.findViewById(id);
      if (marker1 == null) {
        break missingId;
      }

      id = R.id.marker2;
      ImageView marker2 = rootView.findViewById(id);
      if (marker2 == null) {
        break missingId;
      }

      id = R.id.marker3;
      ImageView marker3 = rootView.findViewById(id);
      if (marker3 == null) {
        break missingId;
      }

      id = R.id.shallow_sleep_time;
      TextView shallowSleepTime = rootView.findViewById(id);
      if (shallowSleepTime == null) {
        break missingId;
      }

      id = R.id.wakeup_time;
      TextView wakeupTime = rootView.findViewById(id);
      if (wakeupTime == null) {
        break missingId;
      }

      // All eight children have been found here.
      return new HealthViewSleepDetailBinding((LinearLayout) rootView, container, deepSleepTime,
          fallAsleepTime, marker0, marker1, marker2, marker3, shallowSleepTime, wakeupTime);
    }
    // id holds the lookup that failed, and getResourceName turns it into a readable name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
