/*
 * Factory the recycler library calls to get a new MyRefreshHeader built on the given activity.
 */
package com.calsalio.appliances.common.widget.refreshview;

import android.app.Activity;

import com.calsalio.recyclerview.callback.HeaderFooterCallback;

public class MyRefreshPublicHeader implements HeaderFooterCallback<MyRefreshHeader> {
    @Override
    public MyRefreshHeader getHeaderFooter(Activity activity) {
        return new MyRefreshHeader(activity);
    }
}
