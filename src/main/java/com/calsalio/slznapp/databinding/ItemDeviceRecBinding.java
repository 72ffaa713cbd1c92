/*
 * Binds the item_device_rec layout, rooted in a ConstraintLayout, to three child views: a delete
 * image and the device name and state text views. inflate creates the tree, and bind resolves the
 * children in the order iv_delete, tv_device_name, tv_device_state, throwing at the first absent
 * one.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.calsalio.slznapp.R;

public final class ItemDeviceRecBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;
    @NonNull
    public final ImageView deleteIcon;
    @NonNull
    public final TextView deviceName;
    @NonNull
    public final TextView deviceState;
    private ItemDeviceRecBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivDelete,
            @NonNull TextView tvDeviceName, @NonNull TextView tvDeviceState) {
        this.root = rootView;
        this.deleteIcon = ivDelete;
        this.deviceName = tvDeviceName;
        this.deviceState = tvDeviceState;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemDeviceRecBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDeviceRecBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater never attaches the root itself. With attachToParent true the root is added
        // by hand, so parent must then be non-null.
        View root = inflater.inflate(R.layout.item_device_rec, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDeviceRecBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            id = R.id.iv_delete;
            ImageView ivDelete = rootView.findViewById(id);
            if (ivDelete == null) {
                break missingId;
            }

            id = R.id.tv_device_name;
            TextView tvDeviceName = rootView.findViewById(id);
            if (tvDeviceName == null) {
                break missingId;
            }

            id = R.id.tv_device_state;
            TextView tvDeviceState = rootView.findViewById(id);
            if (tvDeviceState == null) {
                break missingId;
            }

            // Every field is assigned only after all three lookups succeed, so no binding holding
            // a null view is ever returned.
            return new ItemDeviceRecBinding((ConstraintLayout) rootView, ivDelete, tvDeviceName, tvDeviceState);
        }
        // getResourceName gives the full package:type/entry name of the failing ID, so the
        // NullPointerException message points at the exact view missing from the layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
