/*
 * Binds the activity_yaokan_control layout: a LinearLayout root holding a CommonTopBar and a
 * FragmentContainerView. Callers either use one of the two inflate overloads or hand an existing
 * root to bind. Either way, bind checks both children before any field is set, so a returned
 * binding never holds a null view.
 */
package com.meltezo.yaokansdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.meltezo.yaokansdk.R;
import com.calsalio.ui.sdk.CommonTopBar;

public final class ActivityYaokanControlBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CommonTopBar topBar;

    @NonNull
    public final FragmentContainerView container;

    @NonNull
    public final LinearLayout llMain;

    private ActivityYaokanControlBinding(@NonNull LinearLayout rootView,
                                         @NonNull CommonTopBar topBar,
                                         @NonNull FragmentContainerView container,
                                         @NonNull LinearLayout llMain) {
        this.rootView = rootView;
        this.topBar = topBar;
        this.container = container;
        this.llMain = llMain;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityYaokanControlBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityYaokanControlBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_yaokan_control, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityYaokanControlBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id first, so after a break id names the view that was not found, and
        // the message below can report it.
        missingId:
        {
            id = R.id.common_top_bar;
            CommonTopBar topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            id = R.id.container;
            FragmentContainerView container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            // llMain and rootView are the same object. It is taken from the root because child
            // lookups never match the root view itself.
            LinearLayout llMain = (LinearLayout) rootView;

            return new ActivityYaokanControlBinding((LinearLayout) rootView, topBar, container,
                    llMain);
        }
        // getResourceName turns the numeric ID into its "package:type/name" form. It throws
        // Resources.NotFoundException if the ID has no name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
