package com.calsalio.appliances.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of the compound views that make up the app's pages: inflates getLayoutID() into itself,
 * then lets the subclass look up its views (initView) and wire its listeners (bindEvent).
 */
public abstract class BaseView extends FrameLayout {

    protected Context mContext;

    public BaseView(Context context) {
        this(context, null);
    }

    public BaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        View contentView = LayoutInflater.from(context).inflate(getLayoutID(), this, true);
        initView(contentView);
        bindEvent();
    }

    /** The layout this view shows. */
    public abstract int getLayoutID();

    /** Looks up the views of the inflated layout. */
    public abstract void initView(View contentView);

    /** Wires listeners once the views are found; nothing to wire by default. */
    public void bindEvent() {
    }
}
