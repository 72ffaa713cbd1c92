package com.calsalio.appliances.baseui.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Holder of one banner page: makes the page's view once, then shows an item in it; autoPlay is
 * called when the page comes into view.
 */
public interface Holder<T> {

    View createView(Context context);

    void updateUI(Context context, int position, T data);

    void autoPlay(Context context, T data);
}
