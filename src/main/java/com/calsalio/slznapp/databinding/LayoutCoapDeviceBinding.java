/*
 * Holds typed references to the views of the layout_coap_device layout, so callers avoid repeated
 * lookups. A caller either inflates the layout through one of the inflate overloads, which both
 * end in bind, or passes an already inflated root to bind directly. bind looks up eight views by
 * id in a fixed order. It stops at the first one that is absent and throws a NullPointerException
 * naming its resource. Otherwise it returns an instance whose public fields are final and non-null
 * for its whole lifetime.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calsalio.appliances.prv.PullToRefreshHorizontalScrollView;
import com.calsalio.slznapp.R;

public final class LayoutCoapDeviceBinding implements ViewBinding {
  /**
   * Root returned by getRoot. bind casts the passed view to LinearLayout, so a root of another
   * type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView coapDeviceNum;

  @NonNull
  public final ImageView coapIcon;

  @NonNull
  public final RelativeLayout coapItem;

  @NonNull
  public final TextView coapName;

  @NonNull
  public final PullToRefreshHorizontalScrollView coapRefresh;

  @NonNull
  public final LinearLayout coapResult;

  @NonNull
  public final ImageView ivCoap;

  @NonNull
  public final TextView notfinddevice;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private LayoutCoapDeviceBinding(@NonNull LinearLayout rootView, @NonNull TextView coapDeviceNum,
      @NonNull ImageView coapIcon, @NonNull RelativeLayout coapItem, @NonNull TextView coapName,
      @NonNull PullToRefreshHorizontalScrollView coapRefresh, @NonNull LinearLayout coapResult,
      @NonNull ImageView ivCoap, @NonNull TextView notfinddevice) {
    this.rootView = rootView;
    this.coapDeviceNum = coapDeviceNum;
    this.coapIcon = coapIcon;
    this.coapItem = coapItem;
    this.coapName = coapName;
    this.coapRefresh = coapRefresh;
    this.coapResult = coapResult;
    this.ivCoap = ivCoap;
    this.notfinddevice = notfinddevice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCoapDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the inflater builds no layout params for the root and attaches
    // it nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCoapDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // always false here and done separately below through addView.
    View root = inflater.inflate(R.layout.layout_coap_device, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCoapDeviceBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Each lookup sets id before calling findViewById, so breaking out of this block leaves id
    // holding the first missing view. For example, if id_coap_icon is absent, id_coap_devicenum
    // was found, the exception names id_coap_icon, and the later six are never looked up.
    missingId: {
      id = R.id.id_coap_devicenum;
      TextView coapDeviceNum = rootView.findViewById(id);
      if (coapDeviceNum == null) {
        break missingId;
      }

      id = R.id.id_coap_icon;
      ImageView coapIcon = rootView.findViewById(id);
      if (coapIcon == null) {
        break missingId;
      }

      id = R.id.id_coap_item;
      RelativeLayout coapItem = rootView.findViewById(id);
      if (coapItem == null) {
        break missingId;
      }

      id = R.id.id_coap_name;
      TextView coapName = rootView.findViewById(id);
      if (coapName == null) {
        break missingId;
      }

      id = R.id.id_coap_refresh;
      PullToRefreshHorizontalScrollView coapRefresh = rootView.findViewById(id);
      if (coapRefresh == null) {
        break missingId;
      }

      id = R.id.id_coap_result;
      LinearLayout coapResult = rootView.findViewById(id);
      if (coapResult == null) {
        break missingId;
      }

      id = R.id.iv_coap;
      ImageView ivCoap = rootView.findViewById(id);
      if (ivCoap == null) {
        break missingId;
      }

      id = R.id.notfinddevice;
      TextView notfinddevice = rootView.findViewById(id);
      if (notfinddevice == null) {
        break missingId;
      }

      return new LayoutCoapDeviceBinding((LinearLayout) rootView, coapDeviceNum, coapIcon,
          coapItem, coapName, coapRefresh, coapResult, ivCoap, notfinddevice);
    }
    // Runs only after a break; getResourceName turns the numeric id into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
