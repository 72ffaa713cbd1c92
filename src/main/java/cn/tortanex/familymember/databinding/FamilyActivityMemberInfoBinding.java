/*
 * Connects the views of the family_activity_member_info layout to typed, non-null fields. Callers
 * either inflate the layout through one of the inflate methods or pass an existing view tree to
 * bind. Both routes end in bind, which looks up twelve views by ID in a fixed order and calls the
 * private constructor only after all of them are found. Because that constructor is reachable only
 * from bind, every public field holds a view that was present when the binding was made.
 */
package cn.tortanex.familymember.databinding;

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

import cn.tortanex.familymember.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.ui.sdk.ItemView;

public final class FamilyActivityMemberInfoBinding implements ViewBinding {
  /**
   * The layout's top-level view, kept private and exposed through getRoot; bind stores it after
   * casting the passed view to LinearLayout.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final LinearLayout add;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView itemViewLeftText;

  @NonNull
  public final ItemView itemviewBirthday;

  @NonNull
  public final ItemView itemviewHeight;

  @NonNull
  public final ItemView itemviewNickname;

  @NonNull
  public final ItemView itemviewRole;

  @NonNull
  public final ItemView itemviewSex;

  @NonNull
  public final ItemView itemviewWeight;

  @NonNull
  public final SimpleDraweeView ivFrescoUserAvatar;

  @NonNull
  public final RelativeLayout rlChangePhoto;

  @NonNull
  public final TextView title;

  /**
   * Arguments are positional and several share a type, so their order must match the call in bind;
   * swapping two ItemView arguments would still compile but would wire those fields to the wrong
   * views.
   */
  private FamilyActivityMemberInfoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout add, @NonNull ImageView back, @NonNull TextView itemViewLeftText,
      @NonNull ItemView itemviewBirthday, @NonNull ItemView itemviewHeight,
      @NonNull ItemView itemviewNickname, @NonNull ItemView itemviewRole,
      @NonNull ItemView itemviewSex, @NonNull ItemView itemviewWeight,
      @NonNull SimpleDraweeView ivFrescoUserAvatar, @NonNull RelativeLayout rlChangePhoto,
      @NonNull TextView title) {
    this.root = rootView;
    this.add = add;
    this.back = back;
    this.itemViewLeftText = itemViewLeftText;
    this.itemviewBirthday = itemviewBirthday;
    this.itemviewHeight = itemviewHeight;
    this.itemviewNickname = itemviewNickname;
    this.itemviewRole = itemviewRole;
    this.itemviewSex = itemviewSex;
    this.itemviewWeight = itemviewWeight;
    this.ivFrescoUserAvatar = ivFrescoUserAvatar;
    this.rlChangePhoto = rlChangePhoto;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FamilyActivityMemberInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout parameters are not resolved against any
    // container and the result is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FamilyActivityMemberInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the inflated root itself rather
    // than the parent; a given parent still supplies the layout parameters for that root.
    View root = inflater.inflate(R.layout.family_activity_member_info, parent, false);
    // Attaching happens here instead, so parent must be non-null whenever attachToParent is true,
    // because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FamilyActivityMemberInfoBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the ID that was
    // not found; the local variable of the same name further down is legal because labels have
    // their own namespace.
    missingId: {
      // findViewById searches the root and all its descendants, so a view may sit at any depth; if
      // an ID appears more than once, the first match found is used.
      id = R.id.add;
      LinearLayout add = rootView.findViewById(id);
      if (add == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.item_view_left_text;
      TextView itemViewLeftText = rootView.findViewById(id);
      if (itemViewLeftText == null) {
        break missingId;
      }

      id = R.id.itemview_birthday;
      ItemView itemviewBirthday = rootView.findViewById(id);
      if (itemviewBirthday == null) {
        break missingId;
      }

      id = R.id.itemview_height;
      ItemView itemviewHeight = rootView.findViewById(id);
      if (itemviewHeight == null) {
        break missingId;
      }

      id = R.id.itemview_nickname;
      ItemView itemviewNickname = rootView.findViewById(id);
      if (itemviewNickname == null) {
        break missingId;
      }

      id = R.id.itemview_role;
      ItemView itemviewRole = rootView.findViewById(id);
      if (itemviewRole == null) {
        break missingId;
      }

      id = R.id.itemview_sex;
      ItemView itemviewSex = rootView.findViewById(id);
      if (itemviewSex == null) {
        break missingId;
      }

      id = R.id.itemview_weight;
      ItemView itemviewWeight = rootView.findViewById(id);
      if (itemviewWeight == null) {
        break missingId;
      }

      id = R.id.iv_fresco_user_avatar;
      SimpleDraweeView ivFrescoUserAvatar = rootView.findViewById(id);
      if (ivFrescoUserAvatar == null) {
        break missingId;
      }

      id = R.id.rl_change_photo;
      RelativeLayout rlChangePhoto = rootView.findViewById(id);
      if (rlChangePhoto == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded. The cast assumes the layout's top element
      // is a LinearLayout; binding a view of another type fails here with ClassCastException after
      // every lookup has passed.
      return new FamilyActivityMemberInfoBinding((LinearLayout) rootView, add, back, itemViewLeftText,
          itemviewBirthday, itemviewHeight, itemviewNickname, itemviewRole, itemviewSex,
          itemviewWeight, ivFrescoUserAvatar, rlChangePhoto, title);
    }
    // getResourceName yields the form package:type/entry, so a missing back view gives a message
    // ending in :id/back; because lookups run in the order above, only the earliest missing view
    // is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
