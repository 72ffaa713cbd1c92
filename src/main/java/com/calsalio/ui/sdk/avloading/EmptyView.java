package com.calsalio.ui.sdk.avloading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.calsalio.ui.sdk.R;

import java.lang.reflect.Method;

/**
 * Error state laid over a page: a message and a retry button. setRetryMethod(target, method)
 * names the no-argument method of target that retry calls; showError() shows the error,
 * hideError() hides it.
 */
public class EmptyView extends LinearLayout {

    private Object retryTarget;
    private String retryMethod;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_empty_view, this, true);
        findViewById(R.id.common_empty_retry).setOnClickListener(v -> retry());
        setVisibility(GONE);
    }

    public void setRetryMethod(Object target, String methodName) {
        retryTarget = target;
        retryMethod = methodName;
    }

    private void retry() {
        if (retryTarget == null || retryMethod == null) {
            return;
        }
        try {
            Method method = findMethod(retryTarget.getClass(), retryMethod);
            method.setAccessible(true);
            method.invoke(retryTarget);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("retry method " + retryMethod + " can't be called", e);
        }
    }

    private static Method findMethod(Class<?> type, String name) throws NoSuchMethodException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name);
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Shows the error state. */
    public void showError() {
        setVisibility(VISIBLE);
    }

    /** Hides the error state. */
    public void hideError() {
        setVisibility(GONE);
    }
}
