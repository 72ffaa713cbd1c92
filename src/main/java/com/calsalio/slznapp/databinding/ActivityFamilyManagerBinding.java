/*
 * Binds the activity_family_manager layout, a ConstraintLayout root, to eighteen typed fields
 * covering texts, dividers, images, two inner layouts and a FamilyMemberListView. Either inflate
 * method builds the tree and passes it to bind. bind resolves every child by id in alphabetical id
 * order and builds the binding only when all of them are found. Otherwise it throws a
 * NullPointerException with the resource name of the first missing id.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import cn.tortanex.familymember.view.FamilyMemberListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.slznapp.R;

public final class ActivityFamilyManagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds ll_add. Several fields are renamed from their ids: mainContentLayout is ll_main_content,
   * deviceNumText is tv_device_num, familyLocationText is tv_family_location and roomNumText is
   * tv_room_num.
   */
  @NonNull
  public final LinearLayout addLayout;

  /**
   * Holds line_device. This field, topDivider (line1), memberHeadingSpacer and roomUnderline are
   * typed as plain View, so any view class under those ids is accepted without a cast.
   */
  @NonNull
  public final View deviceDivider;

  @NonNull
  public final TextView deviceNumText;

  @NonNull
  public final TextView deviceNumTip;

  @NonNull
  public final TextView familyLocationText;

  @NonNull
  public final TextView familyLocationTip;

  @NonNull
  public final TextView familyMemberLabel;

  @NonNull
  public final FamilyMemberListView familyMemberList;

  @NonNull
  public final LinearLayout mainContentLayout;

  @NonNull
  public final View memberHeadingSpacer;

  @NonNull
  public final SimpleDraweeView masterLogo;

  @NonNull
  public final TextView masterName;

  @NonNull
  public final View roomUnderline;

  @NonNull
  public final TextView roomManagerTip;

  @NonNull
  public final TextView roomNumText;

  /**
   * Holds iv_right, and rightIcon2 holds iv_right_2. Both are cast to ImageView, so a different
   * view class under either id throws ClassCastException in bind.
   */
  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final ImageView rightIcon2;

  @NonNull
  public final View topDivider;

  /**
   * The nineteen parameters run in field order, which differs from the lookup order in bind. Many
   * neighbours share a type, such as deviceNumText and deviceNumTip or the four plain View
   * dividers, so a swapped argument compiles and silently binds the wrong view.
   */
  private ActivityFamilyManagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout addLayout, @NonNull View deviceDivider,
      @NonNull TextView deviceNumText, @NonNull TextView deviceNumTip,
      @NonNull TextView familyLocationText, @NonNull TextView familyLocationTip,
      @NonNull TextView familyMemberLabel, @NonNull FamilyMemberListView familyMemberList,
      @NonNull LinearLayout mainContentLayout, @NonNull View memberHeadingSpacer,
      @NonNull SimpleDraweeView masterLogo, @NonNull TextView masterName,
      @NonNull View roomUnderline, @NonNull TextView roomManagerTip, @NonNull TextView roomNumText,
      @NonNull ImageView rightIcon, @NonNull ImageView rightIcon2, @NonNull View topDivider) {
    this.rootView = rootView;
    this.addLayout = addLayout;
    this.deviceDivider = deviceDivider;
    this.deviceNumText = deviceNumText;
    this.deviceNumTip = deviceNumTip;
    this.familyLocationText = familyLocationText;
    this.familyLocationTip = familyLocationTip;
    this.familyMemberLabel = familyMemberLabel;
    this.familyMemberList = familyMemberList;
    this.mainContentLayout = mainContentLayout;
    this.memberHeadingSpacer = memberHeadingSpacer;
    this.masterLogo = masterLogo;
    this.masterName = masterName;
    this.roomUnderline = roomUnderline;
    this.roomManagerTip = roomManagerTip;
    this.roomNumText = roomNumText;
    this.rightIcon = rightIcon;
    this.rightIcon2 = rightIcon2;
    this.topDivider = topDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFamilyManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFamilyManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params during inflation, and the view is added afterwards by
    // hand when attachToParent is true. In that case parent must be non-null.
    View root = inflater.inflate(R.layout.activity_family_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every one of the eighteen ids is required. For example, if line_device and tv_room_num are
   * both missing, the line_device check runs first and alone is reported. Fixing one missing id
   * can therefore expose the next one on the following run.
   */
  @NonNull
  public static ActivityFamilyManagerBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // Lookups run alphabetically by id, so line1 precedes line_device and iv_right precedes
      // iv_right_2. A new view should be inserted at its alphabetical place to keep the reported
      // missing id predictable.
      id = R.id.family_member_label;
      TextView familyMemberLabel = (TextView) rootView.findViewById(id);
      if (familyMemberLabel == null) {
        break missingId;
      }

      id = R.id.family_member_list;
      FamilyMemberListView familyMemberList = (FamilyMemberListView) rootView.findViewById(id);
      if (familyMemberList == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView rightIcon = (ImageView) rootView.findViewById(id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.iv_right_2;
      ImageView rightIcon2 = (ImageView) rootView.findViewById(id);
      if (rightIcon2 == null) {
        break missingId;
      }

      id = R.id.line1;
      View topDivider = rootView.findViewById(id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.line_device;
      View deviceDivider = rootView.findViewById(id);
      if (deviceDivider == null) {
        break missingId;
      }

      id = R.id.ll_add;
      LinearLayout addLayout = (LinearLayout) rootView.findViewById(id);
      if (addLayout == null) {
        break missingId;
      }

      id = R.id.ll_main_content;
      LinearLayout mainContentLayout = (LinearLayout) rootView.findViewById(id);
      if (mainContentLayout == null) {
        break missingId;
      }

      id = R.id.master_logo;
      SimpleDraweeView masterLogo = (SimpleDraweeView) rootView.findViewById(id);
      if (masterLogo == null) {
        break missingId;
      }

      id = R.id.master_name;
      TextView masterName = (TextView) rootView.findViewById(id);
      if (masterName == null) {
        break missingId;
      }

      id = R.id.member_heading_spacer;
      View memberHeadingSpacer = rootView.findViewById(id);
      if (memberHeadingSpacer == null) {
        break missingId;
      }

      id = R.id.room_underline;
      View roomUnderline = rootView.findViewById(id);
      if (roomUnderline == null) {
        break missingId;
      }

      id = R.id.tv_device_num;
      TextView deviceNumText = (TextView) rootView.findViewById(id);
      if (deviceNumText == null) {
        break missingId;
      }

      id = R.id.tv_device_num_tip;
      TextView deviceNumTip = (TextView) rootView.findViewById(id);
      if (deviceNumTip == null) {
        break missingId;
      }

      id = R.id.tv_family_location;
      TextView familyLocationText = (TextView) rootView.findViewById(id);
      if (familyLocationText == null) {
        break missingId;
      }

      id = R.id.tv_family_location_tip;
      TextView familyLocationTip = (TextView) rootView.findViewById(id);
      if (familyLocationTip == null) {
        break missingId;
      }

      id = R.id.tv_room_manager_tip;
      TextView roomManagerTip = (TextView) rootView.findViewById(id);
      if (roomManagerTip == null) {
        break missingId;
      }

      id = R.id.tv_room_num;
      TextView roomNumText = (TextView) rootView.findViewById(id);
      if (roomNumText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all lookups, so a root of another
      // class passes every check and then throws ClassCastException.
      return new ActivityFamilyManagerBinding((ConstraintLayout) rootView, addLayout, deviceDivider,
          deviceNumText, deviceNumTip, familyLocationText, familyLocationTip, familyMemberLabel,
          familyMemberList, mainContentLayout, memberHeadingSpacer, masterLogo, masterName,
          roomUnderline, roomManagerTip, roomNumText, rightIcon, rightIcon2, topDivider);
    }
    // Reached only by a break, with id still holding the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
