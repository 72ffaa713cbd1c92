package com.calsalio.photoskin.bean;

import android.view.View;

/** One click on a view, as AppFileUtils.clickEvents emits it. */
public class ItemClickModel {
    public final View view;

    public ItemClickModel(View view) {
        this.view = view;
    }
}
