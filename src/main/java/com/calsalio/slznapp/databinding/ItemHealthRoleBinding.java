/*
 * Binds the item_health_role layout, rooted in a FrameLayout, to a SimpleDraweeView icon, an
 * ImageView from role_icon_master and a name text view. inflate creates the tree and hands it to
 * bind, which checks role_icon, role_icon_master and role_name in that order. It throws with the
 * first absent ID's resource name.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.slznapp.R;

public final class ItemHealthRoleBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;
    /**
     * A SimpleDraweeView from the Fresco library, which loads images by URI through setImageURI.
     */
    @NonNull
    public final SimpleDraweeView icon;
    @NonNull
    public final ImageView masterIcon;
    @NonNull
    public final TextView name;
    private ItemHealthRoleBinding(@NonNull FrameLayout rootView, @NonNull SimpleDraweeView roleIcon,
            @NonNull ImageView roleIconMaster, @NonNull TextView roleName) {
        this.root = rootView;
        this.icon = roleIcon;
        this.masterIcon = roleIconMaster;
        this.name = roleName;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemHealthRoleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemHealthRoleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The layout is inflated detached. When attachToParent is true the root is added
        // afterwards, which requires a non-null parent.
        View root = inflater.inflate(R.layout.item_health_role, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHealthRoleBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one is reported by its ID.
        int id;
        // If role_icon is missing, the break fires with id still set to R.id.role_icon, so the
        // later lookups never run.
        missingId: {
            id = R.id.role_icon;
            SimpleDraweeView roleIcon = rootView.findViewById(id);
            if (roleIcon == null) {
                break missingId;
            }

            id = R.id.role_icon_master;
            ImageView roleIconMaster = rootView.findViewById(id);
            if (roleIconMaster == null) {
                break missingId;
            }

            id = R.id.role_name;
            TextView roleName = rootView.findViewById(id);
            if (roleName == null) {
                break missingId;
            }

            // All three lookups have succeeded by this point. The FrameLayout cast throws
            // ClassCastException if the root is another type.
            return new ItemHealthRoleBinding((FrameLayout) rootView, roleIcon, roleIconMaster, roleName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
