package com.calsalio.recyclerview.manager;

import android.app.Activity;

import com.calsalio.recyclerview.callback.HeaderFooterCallback;

/**
 * Holds the app-wide makers of refresh headers and load-more footers. Lists ask it for a new
 * header or footer; null means none is registered and the list keeps its own.
 */
public class RefreshLoadingManager {

    private static volatile RefreshLoadingManager instance;

    private HeaderFooterCallback<?> header;
    private HeaderFooterCallback<?> footer;

    private RefreshLoadingManager() {
    }

    public static RefreshLoadingManager getInstance() {
        if (instance == null) {
            synchronized (RefreshLoadingManager.class) {
                if (instance == null) {
                    instance = new RefreshLoadingManager();
                }
            }
        }
        return instance;
    }

    public void setHeader(HeaderFooterCallback<?> header) {
        this.header = header;
    }

    public void setFooter(HeaderFooterCallback<?> footer) {
        this.footer = footer;
    }

    /** A new header from the registered maker, or null. */
    public Object getRefreshHeader(Activity activity) {
        return header == null ? null : header.getHeaderFooter(activity);
    }

    /** A new footer from the registered maker, or null. */
    public Object getLoadingMoreFooter(Activity activity) {
        return footer == null ? null : footer.getHeaderFooter(activity);
    }

    public Object getLoadingFooter(Activity activity) {
        return getLoadingMoreFooter(activity);
    }

    public Object b(Activity activity) {
        return getLoadingMoreFooter(activity);
    }
}
