package com.calsalio.recyclerview.callback;

import android.app.Activity;

/**
 * Makes a new refresh header or load-more footer for a list in activity; registered with
 * RefreshLoadingManager so that every list gets the app's style.
 */
public interface HeaderFooterCallback<T> {
    T getHeaderFooter(Activity activity);
}
