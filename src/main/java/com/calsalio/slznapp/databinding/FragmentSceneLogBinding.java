/*
 * Wraps the view tree inflated from the fragment_scene_log layout, giving typed access to a
 * recycler list, a not-logged-in panel, the root container and a pull-to-refresh scroll view. Both
 * inflate overloads inflate the layout and pass its root to bind. bind looks up each child by ID
 * and stops at the first missing one, throwing with that ID's resource name. Instances are built
 * only through bind, so every public field is non-null once an object exists.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.calsalio.slznapp.R;
import com.calsalio.slznapp.view.PullToRefreshNestedScrollView;

public final class FragmentSceneLogBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final RecyclerView listRecyclerview;

    @NonNull
    public final LinearLayout unLoginLayout;

    /**
     * Holds the same object as root, because bind casts the root view instead of searching for a
     * child, so container and getRoot() are identical.
     */
    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final PullToRefreshNestedScrollView scrollContainer;

    private FragmentSceneLogBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView listRecyclerview,
                                    @NonNull LinearLayout llUnLogin, @NonNull RelativeLayout relContainer,
                                    @NonNull PullToRefreshNestedScrollView scrollContainer) {
        this.root = rootView;
        this.listRecyclerview = listRecyclerview;
        this.unLoginLayout = llUnLogin;
        this.container = relContainer;
        this.scrollContainer = scrollContainer;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentSceneLogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSceneLogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater size the root with the
        // parent's layout params without adding it. Adding happens below only when asked, and then
        // parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_scene_log, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSceneLogBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            id = R.id.list_recyclerview;
            RecyclerView listRecyclerview = rootView.findViewById(id);
            if (listRecyclerview == null) {
                break missingId;
            }

            id = R.id.ll_un_login;
            LinearLayout llUnLogin = rootView.findViewById(id);
            if (llUnLogin == null) {
                break missingId;
            }

            // This step is not checked and leaves id untouched, since the root itself is used. A
            // root that is not a RelativeLayout throws ClassCastException here rather than the
            // missing-view error.
            RelativeLayout relContainer = (RelativeLayout) rootView;

            id = R.id.scroll_container;
            PullToRefreshNestedScrollView scrollContainer = rootView.findViewById(id);
            if (scrollContainer == null) {
                break missingId;
            }

            return new FragmentSceneLogBinding((RelativeLayout) rootView, listRecyclerview, llUnLogin,
                    relContainer, scrollContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
