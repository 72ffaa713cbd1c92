/*
 * Wraps the bp history content layout: a LinearLayout root with readings for bp and heart rate, a
 * result, a time, a type icon and label, and an owner button. The layout is inflated standalone or
 * reached through HealthItemHistoryDataBpBinding, whose bind hands its content view to this bind.
 * bind looks up seven children by id in a fixed order and builds the binding only if all are
 * found.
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

public final class HealthItemHistoryDataBpContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bpValue;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView heartRateValue;

  @NonNull
  public final TextView result;

  @NonNull
  public final TextView time;

  @NonNull
  public final ImageView typeIcon;

  @NonNull
  public final TextView typeLabel;

  @NonNull
  public final TextView ownerButton;

  /**
   * Seven of the eight parameters after rootView are TextViews or LinearLayouts, so callers must
   * keep this positional order exactly; the compiler cannot catch two swapped TextViews.
   */
  private HealthItemHistoryDataBpContentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bpValue, @NonNull LinearLayout container,
      @NonNull TextView heartRateValue, @NonNull TextView result, @NonNull TextView time,
      @NonNull ImageView typeIcon, @NonNull TextView typeLabel, @NonNull TextView ownerButton) {
    this.rootView = rootView;
    this.bpValue = bpValue;
    this.container = container;
    this.heartRateValue = heartRateValue;
    this.result = result;
    this.time = time;
    this.typeIcon = typeIcon;
    this.typeLabel = typeLabel;
    this.ownerButton = ownerButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HealthItemHistoryDataBpContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout params only, because the attach flag passed to the inflater is always
   * false; addView performs the attach and needs a non-null parent.
   */
  @NonNull
  public static HealthItemHistoryDataBpContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.health_item_history_data_bp_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HealthItemHistoryDataBpContentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.bp_value;
      TextView bpValue = rootView.findViewById(id);
      if (bpValue == null) {
        break missingId;
      }

      // The cast comes after the bp_value lookup, so a root lacking bp_value reports the missing
      // id even when the root is not a LinearLayout; otherwise the wrong class throws
      // ClassCastException here.
      LinearLayout container = (LinearLayout) rootView;

      // From here the order is heart_rate_value, result, time, type_icon, type_label,
      // owner_button; only the first absent id of that sequence is reported.
      id = R.id.heart_rate_value;
      TextView heartRateValue = rootView.findViewById(id);
      if (heartRateValue == null) {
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

      id = R.id.owner_button;
      TextView ownerButton = rootView.findViewById(id);
      if (ownerButton == null) {
        break missingId;
      }

      return new HealthItemHistoryDataBpContentBinding((LinearLayout) rootView, bpValue, container,
          heartRateValue, result, time, typeIcon, typeLabel, ownerButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
