package com.tortanex.unioauth;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;

/**
 * Image view that, each time it becomes visible, searches its host activity's window for a view
 * whose text contains a fixed literal. It replaces that view's click listener with one that shows
 * a long toast. The three constructors only forward to AppCompatImageView so the view can be
 * inflated from XML.
 */
public class InjectImageView extends AppCompatImageView {

    public InjectImageView(@NonNull Context context) {
        super(context);
    }

    public InjectImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InjectImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Nullable
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Acts only on a change to VISIBLE, and does so on every such change, so the listener is
        // set again each time.
        if (View.VISIBLE == visibility) {
            Activity activity = getActivity();
            if (activity != null) {
                ArrayList<View> arrayList = new ArrayList<>();
                // FIND_VIEWS_WITH_TEXT matches text that contains the literal, ignoring case. The
                // search covers the whole window, not just this view's parent.
                activity.getWindow().getDecorView().findViewsWithText(arrayList, "登录", View.FIND_VIEWS_WITH_TEXT);
                int size = arrayList.size();
                if (size > 0) {
                    // Only the first match in tree-traversal order is changed.
                    View view = arrayList.get(0);
                    // setOnClickListener replaces whatever listener the view had before.
                    view.setOnClickListener(v -> Toast.makeText(activity, "KKK", Toast.LENGTH_LONG).show());
                }
            }
        }
    }
}
