/*
 * Connects the views of the family_item_member_list layout, whose top element is a
 * SwipeMenuLayout, to typed, non-null fields. These fields are two LinearLayouts named
 * smContentView and smMenuView, a main content LinearLayout, a Fresco SimpleDraweeView and a
 * TextView. Both inflate methods end in bind, which checks five IDs in order and throws before
 * construction if one is missing.
 */
package cn.tortanex.familymember.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.tortanex.familymember.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

public final class FamilyItemMemberListBinding implements ViewBinding {
  /**
   * Typed as SwipeMenuLayout rather than a plain view, so getRoot hands callers the swipe layout
   * without a cast.
   */
  @NonNull
  private final SwipeMenuLayout root;

  @NonNull
  public final LinearLayout llMainContent;

  @NonNull
  public final SimpleDraweeView logo;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout smContentView;

  @NonNull
  public final LinearLayout smMenuView;

  /**
   * Arguments are positional and the three LinearLayouts share a type, so their order must match
   * the call in bind or the fields would point at the wrong containers.
   */
  private FamilyItemMemberListBinding(@NonNull SwipeMenuLayout rootView,
      @NonNull LinearLayout llMainContent, @NonNull SimpleDraweeView logo, @NonNull TextView name,
      @NonNull LinearLayout smContentView, @NonNull LinearLayout smMenuView) {
    this.root = rootView;
    this.llMainContent = llMainContent;
    this.logo = logo;
    this.name = name;
    this.smContentView = smContentView;
    this.smMenuView = smMenuView;
  }

  @Override
  @NonNull
  public SwipeMenuLayout getRoot() {
    return root;
  }

  @NonNull
  public static FamilyItemMemberListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing a parent with attachToParent false lets the root take layout parameters from that
   * parent without being added to it, leaving the adding to the container itself.
   */
  @NonNull
  public static FamilyItemMemberListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.family_item_member_list, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FamilyItemMemberListBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first missing one is reported by its resource name.
    int id;
    // A failed lookup leaves this block with id holding the missing ID, skipping construction
    // entirely.
    missingId: {
      id = R.id.ll_main_content;
      LinearLayout llMainContent = rootView.findViewById(id);
      if (llMainContent == null) {
        break missingId;
      }

      id = R.id.logo;
      SimpleDraweeView logo = rootView.findViewById(id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      // These IDs are camelCase in the layout, so the field names match them exactly; like the
      // others, they are found from the root at any depth.
      id = R.id.smContentView;
      LinearLayout smContentView = rootView.findViewById(id);
      if (smContentView == null) {
        break missingId;
      }

      id = R.id.smMenuView;
      LinearLayout smMenuView = rootView.findViewById(id);
      if (smMenuView == null) {
        break missingId;
      }

      // The cast to SwipeMenuLayout runs only after all five lookups passed; any other root type
      // throws ClassCastException here.
      return new FamilyItemMemberListBinding((SwipeMenuLayout) rootView, llMainContent, logo, name,
          smContentView, smMenuView);
    }
    // Only the first missing view in lookup order is named; for example, a missing logo gives a
    // message ending in :id/logo, even if name is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
