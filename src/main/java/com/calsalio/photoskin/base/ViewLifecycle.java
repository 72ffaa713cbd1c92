package com.calsalio.photoskin.base;

import android.view.View;

/** The steps of a composite view: its layout, finding its views, and being ready. */
public interface ViewLifecycle {
    int getLayoutID();

    void bindViews(View view);

    void onViewReady();
}
