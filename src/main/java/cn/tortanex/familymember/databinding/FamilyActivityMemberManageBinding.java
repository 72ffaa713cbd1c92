/*
 * Connects the views of the family_activity_member_manage layout to typed, non-null fields,
 * including a FamilyMemberListView and a group of views whose names start with master. Both
 * inflate methods end in bind, which checks seven IDs in a fixed order and throws before
 * construction if any is missing. As a result, the fields can be used without null checks.
 */
package cn.tortanex.familymember.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.tortanex.familymember.R;
import cn.tortanex.familymember.view.FamilyMemberListView;

import com.facebook.drawee.view.SimpleDraweeView;

public final class FamilyActivityMemberManageBinding implements ViewBinding {
  /**
   * The top-level view; getRoot returns it typed as LinearLayout, which holds only because bind
   * casts the passed view to that type.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final LinearLayout add;

  @NonNull
  public final ImageView back;

  @NonNull
  public final FamilyMemberListView list;

  @NonNull
  public final LinearLayout llMaster;

  @NonNull
  public final SimpleDraweeView masterLogo;

  @NonNull
  public final TextView masterName;

  @NonNull
  public final TextView title;

  /**
   * Arguments are positional, and masterName and title are both TextView, so swapping them in the
   * call from bind would compile but mix up the two fields.
   */
  private FamilyActivityMemberManageBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout add, @NonNull ImageView back, @NonNull FamilyMemberListView list,
      @NonNull LinearLayout llMaster, @NonNull SimpleDraweeView masterLogo,
      @NonNull TextView masterName, @NonNull TextView title) {
    this.root = rootView;
    this.add = add;
    this.back = back;
    this.list = list;
    this.llMaster = llMaster;
    this.masterLogo = masterLogo;
    this.masterName = masterName;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FamilyActivityMemberManageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root gets no parent-derived layout parameters and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FamilyActivityMemberManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the inflated root rather than the parent, which bind
    // needs as its starting view.
    View root = inflater.inflate(R.layout.family_activity_member_manage, parent, false);
    // Requires a non-null parent when attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FamilyActivityMemberManageBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first missing one is reported by its resource name.
    int id;
    // A failed lookup jumps past the return with id left at the ID that was not found, which the
    // code after the block turns into the error message.
    missingId: {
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

      id = R.id.list;
      FamilyMemberListView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.ll_master;
      LinearLayout llMaster = rootView.findViewById(id);
      if (llMaster == null) {
        break missingId;
      }

      id = R.id.master_logo;
      SimpleDraweeView masterLogo = rootView.findViewById(id);
      if (masterLogo == null) {
        break missingId;
      }

      id = R.id.master_name;
      TextView masterName = rootView.findViewById(id);
      if (masterName == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all seven lookups passed; a root of another type
      // throws ClassCastException here.
      return new FamilyActivityMemberManageBinding((LinearLayout) rootView, add, back, list, llMaster,
          masterLogo, masterName, title);
    }
    // The message names the first missing view in lookup order, for example ending in
    // :id/master_logo when that view and master_name are both absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
