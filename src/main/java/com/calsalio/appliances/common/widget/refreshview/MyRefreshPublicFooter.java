/*
 * Factory the recycler library calls to get a new MyRefreshFooter built on the given activity.
 */
package com.calsalio.appliances.common.widget.refreshview;

import android.app.Activity;

import com.calsalio.recyclerview.callback.HeaderFooterCallback;

public class MyRefreshPublicFooter implements HeaderFooterCallback<MyRefreshFooter> {
    @Override
    public MyRefreshFooter getHeaderFooter(Activity activity) {
        return new MyRefreshFooter(activity);
    }
}
