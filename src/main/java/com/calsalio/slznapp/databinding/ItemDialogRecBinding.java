/*
 * Binds the item_dialog_rec layout to its selected-state image and name text under a
 * ConstraintLayout root. Both inflate overloads end in bind, which checks iv_selected first and
 * tv_name second, so when both are absent the error names iv_selected.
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

public final class ItemDialogRecBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;
    @NonNull
    public final ImageView selectedIcon;
    @NonNull
    public final TextView name;
    /**
     * Private so that instances come only from bind, after every view has been found.
     */
    private ItemDialogRecBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivSelected,
            @NonNull TextView tvName) {
        this.root = rootView;
        this.selectedIcon = ivSelected;
        this.name = tvName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemDialogRecBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflate(inflater, null, false): the tree is created with no parent and is
        // never attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDialogRecBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_dialog_rec, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDialogRecBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            id = R.id.iv_selected;
            ImageView ivSelected = rootView.findViewById(id);
            if (ivSelected == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = rootView.findViewById(id);
            if (tvName == null) {
                break missingId;
            }

            // The root must itself be a ConstraintLayout, otherwise the cast fails with
            // ClassCastException before any binding is returned.
            return new ItemDialogRecBinding((ConstraintLayout) rootView, ivSelected, tvName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // Reached only through a break above, so id always holds the ID whose lookup returned
        // null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
