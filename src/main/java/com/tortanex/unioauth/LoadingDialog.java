package com.tortanex.unioauth;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Loading dialog fragment that cannot be dismissed by the user and shows an animated image on a
 * transparent window with no title. onCreateView inflates the layout and keeps the image, and
 * onStart, which runs after it, starts the image's frame animation. show returns early for a
 * destroyed manager and prints any failure.
 */
public class LoadingDialog extends DialogFragment {
    private ImageView loadingImage;

    @Override
    public void onAttach(@NonNull Context context) {
        // Only calls the superclass and adds no behavior.
        super.onAttach(context);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature must be requested before the window gets its content, which happens
        // after this dialog is returned.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView  = inflater.inflate(R.layout.unioauth_loading, container, false);
        loadingImage = contentView.findViewById(R.id.iv_loading);
        // Blocks dismissal by the back key or by touching outside the dialog.
        setCancelable(false);
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The iv_loading background must be an AnimationDrawable, or this cast throws
        // ClassCastException. The animation restarts each time the fragment starts.
        AnimationDrawable background = (AnimationDrawable) loadingImage.getBackground();
        background.start();
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // A destroyed manager cannot take transactions, so the call returns silently.
        if (manager.isDestroyed()) return;
        try {
            // Removes this fragment first so that showing an instance that is already added does
            // not fail. Any exception, such as IllegalStateException after the state is saved, is
            // printed and the dialog is not shown.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
