package com.calsalio.ui.sdk.nulldataview;

import android.content.Context;

/**
 * Makes the empty-state views of the app's pages.
 */
public class NullDataViewManager {

    private static final NullDataViewManager INSTANCE = new NullDataViewManager();

    private NullDataViewManager() {
    }

    public static NullDataViewManager getInstance() {
        return INSTANCE;
    }

    /** A new empty-state view whose retry button calls listener. */
    public NullDataView createNullDataView(Context context, NullDataViewListener listener) {
        CommonNullDataView view = new CommonNullDataView(context);
        view.setNullDataViewListener(listener);
        return view;
    }
}
