/*
 * Binds the item_dialog_scene_select_device layout, rooted in a ConstraintLayout, to a check image
 * and two text views found by the IDs check_image, desc and device. inflate produces the tree and
 * passes its root to bind, which resolves the three IDs in that order and throws with the resource
 * name of the first one not found.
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

public final class ItemDialogSceneSelectDeviceBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;
    @NonNull
    public final ImageView checkImage;
    @NonNull
    public final TextView description;
    @NonNull
    public final TextView device;
    private ItemDialogSceneSelectDeviceBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView checkImage, @NonNull TextView desc, @NonNull TextView device) {
        this.root = rootView;
        this.checkImage = checkImage;
        // The view found by the ID desc is stored under the field name description, so search for
        // it here when following that layout ID.
        this.description = desc;
        this.device = device;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemDialogSceneSelectDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDialogSceneSelectDeviceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching yields layout params suited to parent. The
        // manual addView below runs only when attachToParent is true, and then it needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.item_dialog_scene_select_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDialogSceneSelectDeviceBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one is reported by its ID.
        int id;
        // Lookups run in a fixed order and any null breaks out to the throw. If check_image exists
        // but desc does not, the message names desc even when device is missing too.
        missingId: {
            id = R.id.check_image;
            ImageView checkImage = rootView.findViewById(id);
            if (checkImage == null) {
                break missingId;
            }

            id = R.id.desc;
            TextView desc = rootView.findViewById(id);
            if (desc == null) {
                break missingId;
            }

            id = R.id.device;
            TextView device = rootView.findViewById(id);
            if (device == null) {
                break missingId;
            }

            return new ItemDialogSceneSelectDeviceBinding((ConstraintLayout) rootView, checkImage, desc,
                    device);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
