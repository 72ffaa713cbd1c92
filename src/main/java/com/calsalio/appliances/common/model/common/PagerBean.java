/*
 * Serializable paging state that the server sends with each list page, with getters and setters
 * only.
 */
package com.calsalio.appliances.common.model.common;

import java.io.Serializable;

/**
 * Paging state the server sends with each list page.
 */
public class PagerBean implements Serializable {
    /**
     * False on the last page; callers stop requesting more pages when it is false.
     */
    private boolean hasNextPage;
    /**
     * Which page this is.
     */
    private int pageIndex;
    private int pageRows;
    /**
     * Total rows across all pages.
     */
    private int totalRows;

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageRows() {
        return pageRows;
    }

    public void setPageRows(int pageRows) {
        this.pageRows = pageRows;
    }

    public int getTotalRows() {
        return totalRows;
    }

    public void setTotalRows(int totalRows) {
        this.totalRows = totalRows;
    }

}
