/*
 * Holds direct references to the views of the fragment_my layout, whose root is a RelativeLayout.
 * Both inflate overloads build the view tree from that layout and pass its root to bind. bind
 * looks up eleven required views by id in a fixed order and throws a NullPointerException naming
 * the first id it cannot find. Only bind reaches the private constructor, so every field of an
 * instance is non-null and stays fixed for its lifetime.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.slznapp.R;

public final class FragmentMyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivUnread;

  @NonNull
  public final LinearLayout llDevice;

  @NonNull
  public final LinearLayout llDeviceDebug;

  @NonNull
  public final LinearLayout llFamilyMember;

  @NonNull
  public final LinearLayout llHelp;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final LinearLayout llUserInfo;

  @NonNull
  public final RelativeLayout relMessage;

  /**
   * Bound to R.id.sdv_user_icon and typed as Fresco's SimpleDraweeView, so the layout element with
   * that id must be that class or a subclass.
   */
  @NonNull
  public final SimpleDraweeView sdvUserIcon;

  @NonNull
  public final ImageView settings;

  @NonNull
  public final TextView tvUserName;

  /**
   * Private so that instances come only from bind, after every lookup has succeeded; it stores the
   * references without checking them again.
   */
  private FragmentMyBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivUnread,
      @NonNull LinearLayout llDevice, @NonNull LinearLayout llDeviceDebug,
      @NonNull LinearLayout llFamilyMember, @NonNull LinearLayout llHelp,
      @NonNull LinearLayout llTitle, @NonNull LinearLayout llUserInfo,
      @NonNull RelativeLayout relMessage, @NonNull SimpleDraweeView sdvUserIcon,
      @NonNull ImageView settings, @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.ivUnread = ivUnread;
    this.llDevice = llDevice;
    this.llDeviceDebug = llDeviceDebug;
    this.llFamilyMember = llFamilyMember;
    this.llHelp = llHelp;
    this.llTitle = llTitle;
    this.llUserInfo = llUserInfo;
    this.relMessage = relMessage;
    this.sdvUserIcon = sdvUserIcon;
    this.settings = settings;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same object that was passed to bind, typed as RelativeLayout.
    return rootView;
  }

  @NonNull
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflate(inflater, null, false): with no parent, the root gets no layout params
    // from a container and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and attaching below lets the parent supply layout params for the root
    // while this method decides whether to add it.
    View root = inflater.inflate(R.layout.fragment_my, parent, false);
    // A true flag needs a non-null parent, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.iv_unread;
      // The assignment casts the found view to ImageView, so a view with this id but of another
      // type throws ClassCastException instead of reaching the null check.
      ImageView ivUnread = rootView.findViewById(id);
      if (ivUnread == null) {
        break missingId;
      }

      id = R.id.ll_device;
      LinearLayout llDevice = rootView.findViewById(id);
      if (llDevice == null) {
        break missingId;
      }

      id = R.id.ll_device_debug;
      LinearLayout llDeviceDebug = rootView.findViewById(id);
      if (llDeviceDebug == null) {
        break missingId;
      }

      id = R.id.ll_family_member;
      LinearLayout llFamilyMember = rootView.findViewById(id);
      if (llFamilyMember == null) {
        break missingId;
      }

      id = R.id.ll_help;
      LinearLayout llHelp = rootView.findViewById(id);
      if (llHelp == null) {
        break missingId;
      }

      id = R.id.ll_title;
      LinearLayout llTitle = rootView.findViewById(id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.ll_user_info;
      LinearLayout llUserInfo = rootView.findViewById(id);
      if (llUserInfo == null) {
        break missingId;
      }

      id = R.id.rel_message;
      RelativeLayout relMessage = rootView.findViewById(id);
      if (relMessage == null) {
        break missingId;
      }

      id = R.id.sdv_user_icon;
      SimpleDraweeView sdvUserIcon = rootView.findViewById(id);
      if (sdvUserIcon == null) {
        break missingId;
      }

      id = R.id.settings;
      ImageView settings = rootView.findViewById(id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = rootView.findViewById(id);
      if (tvUserName == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned a view.
      return new FragmentMyBinding((RelativeLayout) rootView, ivUnread, llDevice, llDeviceDebug,
          llFamilyMember, llHelp, llTitle, llUserInfo, relMessage, sdvUserIcon, settings,
          tvUserName);
    }
    // id still holds the id of the failed lookup, because each step assigns id before searching.
    // For example, a missing ll_help leaves id as R.id.ll_help, and the message ends in its full
    // resource name, in the form "<package>:id/ll_help".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
