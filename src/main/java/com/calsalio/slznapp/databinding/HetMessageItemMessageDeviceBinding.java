/*
 * Binds the het_message_item_message_device layout, whose root is a swipe menu layout, and exposes
 * its content area, menu view, image views and title as final fields. inflate always inflates
 * detached, optionally adds the root to the parent, then delegates to bind. bind looks up five
 * child IDs in a fixed order and either builds the binding or throws, naming the first ID not
 * found.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;
import com.calsalio.slznapp.R;

public final class HetMessageItemMessageDeviceBinding implements ViewBinding {
    @NonNull
    private final SwipeMenuLayout root;
    @NonNull
    public final ImageView rightIcon;
    @NonNull
    public final RelativeLayout contentView;
    /**
     * Typed as plain View, so callers must cast it to use anything beyond the base view API.
     */
    @NonNull
    public final View menuView;
    @NonNull
    public final SimpleDraweeView msgItemView;
    @NonNull
    public final TextView title;
    private HetMessageItemMessageDeviceBinding(@NonNull SwipeMenuLayout rootView,
            @NonNull ImageView itemIconViewRightImage, @NonNull RelativeLayout smContentView,
            @NonNull View smMenuView, @NonNull SimpleDraweeView svMsgItem, @NonNull TextView tvTitle) {
        this.root = rootView;
        this.rightIcon = itemIconViewRightImage;
        this.contentView = smContentView;
        this.menuView = smMenuView;
        this.msgItemView = svMsgItem;
        this.title = tvTitle;
    }

    @Override
    @NonNull
    public SwipeMenuLayout getRoot() {
        return root;
    }

    @NonNull
    public static HetMessageItemMessageDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root gets no layout params from a parent. Use the
        // three-argument form when the item will live in a ViewGroup.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HetMessageItemMessageDeviceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.het_message_item_message_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HetMessageItemMessageDeviceBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one is reported by its ID.
        int id;
        // A break out of this labeled block skips the return and lands on the throw, with id still
        // holding the lookup that failed. For example, if sv_msg_item is absent, id is
        // R.id.sv_msg_item when the message is built.
        missingId: {
            id = R.id.item_icon_view_right_image;
            ImageView itemIconViewRightImage = rootView.findViewById(id);
            if (itemIconViewRightImage == null) {
                break missingId;
            }

            id = R.id.smContentView;
            RelativeLayout smContentView = rootView.findViewById(id);
            if (smContentView == null) {
                break missingId;
            }

            id = R.id.smMenuView;
            View smMenuView = rootView.findViewById(id);
            if (smMenuView == null) {
                break missingId;
            }

            id = R.id.sv_msg_item;
            SimpleDraweeView svMsgItem = rootView.findViewById(id);
            if (svMsgItem == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root cast assumes the layout's top element is a SwipeMenuLayout, and any other
            // type throws ClassCastException.
            return new HetMessageItemMessageDeviceBinding((SwipeMenuLayout) rootView, itemIconViewRightImage,
                    smContentView, smMenuView, svMsgItem, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
