/*
 * Gives typed access to the views of one assign-data content row: a LinearLayout root holding a
 * Fresco SimpleDraweeView device icon, a device name and a data button. Either inflate overload
 * parses the row layout and hands its root to bind, and bind also accepts a root inflated
 * elsewhere. bind resolves each child by id and passes all of them to the private constructor, so
 * a returned binding has every field set, and no field changes afterwards.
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

public final class HealthItemAssignDataContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not looked up by id: bind fills it by casting the root, so it is the same object that getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final SimpleDraweeView deviceIcon;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final TextView dataButton;

  private HealthItemAssignDataContentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull SimpleDraweeView deviceIcon,
      @NonNull TextView deviceName, @NonNull TextView dataButton) {
    this.rootView = rootView;
    this.container = container;
    this.deviceIcon = deviceIcon;
    this.deviceName = deviceName;
    this.dataButton = dataButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HealthItemAssignDataContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated unattached, so parent only supplies layout params; attaching is
   * done by the explicit addView, which makes a non-null parent a precondition when attachToParent
   * is true.
   */
  @NonNull
  public static HealthItemAssignDataContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.health_item_assign_data_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HealthItemAssignDataContentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its resource name.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException rather than the missing-view error.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.device_icon;
      SimpleDraweeView deviceIcon = rootView.findViewById(id);
      if (deviceIcon == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = rootView.findViewById(id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.data_button;
      TextView dataButton = rootView.findViewById(id);
      if (dataButton == null) {
        break missingId;
      }

      return new HealthItemAssignDataContentBinding((LinearLayout) rootView, container, deviceIcon,
          deviceName, dataButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
