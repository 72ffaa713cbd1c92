/*
 * Binds R.layout.health_dialog_assign_data_select_role_item, exposing an avatar image, a name
 * label and an icon view as non-null fields. Every path to an instance passes through bind, which
 * must find all three ids under the root. The binding holds only these references.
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

import com.facebook.drawee.view.SimpleDraweeView;

public final class HealthDialogAssignDataSelectRoleItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * A Fresco SimpleDraweeView, so an image is shown by giving it a URI or controller rather than a
   * bitmap.
   */
  @NonNull
  public final SimpleDraweeView avatar;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView roleIconMaster;

  private HealthDialogAssignDataSelectRoleItemBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleDraweeView avatar, @NonNull TextView name,
      @NonNull ImageView roleIconMaster) {
    this.root = rootView;
    this.avatar = avatar;
    this.name = name;
    this.roleIconMaster = roleIconMaster;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static HealthDialogAssignDataSelectRoleItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Calling this as inflate(inflater, parent, false) gives the root LayoutParams from parent
   * without adding it, which suits containers such as RecyclerView that add their item views
   * themselves.
   */
  @NonNull
  public static HealthDialogAssignDataSelectRoleItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.health_dialog_assign_data_select_role_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves avatar, then name, then roleIconMaster under rootView, and stops at the first one not
   * found.
   */
  @NonNull
  public static HealthDialogAssignDataSelectRoleItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a failed lookup can be reported by name.
    int id;
    missingId: {
      id = R.id.avatar;
      SimpleDraweeView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.role_icon_master;
      ImageView roleIconMaster = rootView.findViewById(id);
      if (roleIconMaster == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; a root that is not a LinearLayout fails
      // this cast.
      return new HealthDialogAssignDataSelectRoleItemBinding((LinearLayout) rootView, avatar, name,
          roleIconMaster);
    }
    // Example: if only roleIconMaster is absent, the first two lookups pass and the message names
    // R.id.role_icon_master.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
