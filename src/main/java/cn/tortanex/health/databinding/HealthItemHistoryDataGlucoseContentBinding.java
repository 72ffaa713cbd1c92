/*
 * Maps the glucose history content layout to typed fields: a LinearLayout root, also used as
 * container, with label, result, time, type icon and label, unit, value and an assign button. It
 * can be inflated on its own or reached from HealthItemHistoryDataGlucoseBinding, whose bind
 * forwards its content view here. bind checks eight child ids in a fixed order and builds the
 * binding only if every one is found.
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

public final class HealthItemHistoryDataGlucoseContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView result;

  @NonNull
  public final TextView time;

  @NonNull
  public final ImageView typeIcon;

  @NonNull
  public final TextView typeLabel;

  @NonNull
  public final TextView unit;

  @NonNull
  public final TextView value;

  @NonNull
  public final TextView assignButton;

  /**
   * Nine view parameters follow rootView, most of them TextViews, so the positional order here and
   * in bind must match; a swap would compile and wire the wrong views.
   */
  private HealthItemHistoryDataGlucoseContentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull TextView label, @NonNull TextView result,
      @NonNull TextView time, @NonNull ImageView typeIcon, @NonNull TextView typeLabel,
      @NonNull TextView unit, @NonNull TextView value, @NonNull TextView assignButton) {
    this.rootView = rootView;
    this.container = container;
    this.label = label;
    this.result = result;
    this.time = time;
    this.typeIcon = typeIcon;
    this.typeLabel = typeLabel;
    this.unit = unit;
    this.value = value;
    this.assignButton = assignButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HealthItemHistoryDataGlucoseContentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches; parent contributes layout params, and a true attachToParent
   * attaches through addView, which needs parent to be non-null.
   */
  @NonNull
  public static HealthItemHistoryDataGlucoseContentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.health_item_history_data_glucose_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HealthItemHistoryDataGlucoseContentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its resource name.
    int id;
    missingId: {
      // Cast before any lookup: a root that is not a LinearLayout throws ClassCastException rather
      // than the missing-view error.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.label;
      TextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      id = R.id.result;
      TextView result = rootView.findViewById(id);
      if (result == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = rootView.findViewById(id);
      if (time == null) {
        break missingId;
      }

      // A view with this id that is not an ImageView throws ClassCastException at this assignment,
      // since findViewById casts to the declared type.
      id = R.id.type_icon;
      ImageView typeIcon = rootView.findViewById(id);
      if (typeIcon == null) {
        break missingId;
      }

      id = R.id.type_label;
      TextView typeLabel = rootView.findViewById(id);
      if (typeLabel == null) {
        break missingId;
      }

      id = R.id.unit;
      TextView unit = rootView.findViewById(id);
      if (unit == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = rootView.findViewById(id);
      if (value == null) {
        break missingId;
      }

      // Checked last, so if assign_button and an earlier id are both absent, only the earlier id
      // is named.
      id = R.id.assign_button;
      TextView assignButton = rootView.findViewById(id);
      if (assignButton == null) {
        break missingId;
      }

      return new HealthItemHistoryDataGlucoseContentBinding((LinearLayout) rootView, container,
          label, result, time, typeIcon, typeLabel, unit, value, assignButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
