/*
 * Base for composite views. Each constructor stores the context and then, still inside the
 * constructor, inflates the subclass's layout into this view, passes it to bindViews and calls
 * onViewReady.
 */
package com.calsalio.photoskin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;

import com.calsalio.photoskin.base.ViewLifecycle;

public abstract class BaseView extends LinearLayout implements ViewLifecycle {
    private View contentView;
    public Context context;

    public BaseView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public abstract int getLayoutID();

    public abstract void bindViews(View view);

    public abstract void onViewReady();

    /**
     * Runs before any subclass constructor body or field initializer, so the three abstract
     * methods still see subclass fields unset.
     */
    public void init() {
        setClipToPadding(true);
        if (getLayoutID() == 0) {
            // A layout ID of 0 creates a LinearLayout that is never added as a child, so findView
            // then finds nothing in this view.
            contentView = new LinearLayout(context);
        } else {
            // With attachToRoot true, inflate returns this view itself, so findView searches the
            // whole inflated tree.
            contentView = LayoutInflater.from(context).inflate(getLayoutID(), this, true);
        }
        bindViews(contentView);
        onViewReady();
    }

    protected <VT extends View> VT findView(@IdRes int id) {
        return contentView.findViewById(id);
    }

    protected <VT extends View> VT findChildView(View parent, @IdRes int id) {
        return parent.findViewById(id);
    }
}
