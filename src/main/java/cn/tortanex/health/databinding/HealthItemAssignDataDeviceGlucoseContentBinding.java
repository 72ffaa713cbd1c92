/*
 * Exposes the seven children of the glucose assign-data content layout as typed fields next to its
 * LinearLayout root, which also fills container. inflate parses the layout and passes the root to
 * bind. bind resolves label, result, role_icon, role_name, time, unit and value in that order and
 * builds the binding only when all are present; the first absent one aborts the build with its
 * resource name.
 */
package cn.tortanex.health.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.tortanex.health.R;

import com.facebook.drawee.view.SimpleDraweeView;

public final class HealthItemAssignDataDeviceGlucoseContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView result;

  @NonNull
  public final SimpleDraweeView roleIcon;

  @NonNull
  public final TextView roleName;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView unit;

  @NonNull
  public final TextView value;

  private HealthItemAssignDataDeviceGlucoseContentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull TextView label, @NonNull TextView result,
      @NonNull SimpleDraweeView roleIcon, @NonNull TextView roleName, @NonNull TextView time,
      @NonNull TextView unit, @NonNull TextView value) {
    this.rootView = rootView;
    this.container = container;
    this.label = label;
    this.result = result;
    this.roleIcon = roleIcon;
    this.roleName = roleName;
    this.time = time;
    this.unit = unit;
    this.value = value;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HealthItemAssignDataDeviceGlucoseContentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no ViewGroup to build layout params for the root from its
    // XML attributes, and the root is left detached.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with the attach flag fixed at false, so parent shapes the layout params only; a true
   * attachToParent then adds the root through addView and therefore requires parent to be
   * non-null.
   */
  @NonNull
  public static HealthItemAssignDataDeviceGlucoseContentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.health_item_assign_data_device_glucose_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HealthItemAssignDataDeviceGlucoseContentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its resource name.
    int id;
    missingId: {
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

      // findViewById is generic, so the assignment casts the result; a view at role_icon that is
      // not a SimpleDraweeView throws ClassCastException here instead of the missing-view error.
      id = R.id.role_icon;
      SimpleDraweeView roleIcon = rootView.findViewById(id);
      if (roleIcon == null) {
        break missingId;
      }

      id = R.id.role_name;
      TextView roleName = rootView.findViewById(id);
      if (roleName == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = rootView.findViewById(id);
      if (time == null) {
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

      // Arguments follow the constructor's parameter order, in which label, result, roleName,
      // time, unit and value are all TextViews, so a swapped pair would still compile and bind the
      // wrong views.
      return new HealthItemAssignDataDeviceGlucoseContentBinding((LinearLayout) rootView, container,
          label, result, roleIcon, roleName, time, unit, value);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
