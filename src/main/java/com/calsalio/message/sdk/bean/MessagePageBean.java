/*
 * Serializable holder of the pager part of a message page answer, which MessageListByPageBean
 * holds as pager. It has only fields with getters and setters.
 */
package com.calsalio.message.sdk.bean;

import java.io.Serializable;
import java.util.List;

/** The paging of a message list answer: rows, page, totals and whether a next page follows. */
public class MessagePageBean implements Serializable {

    /**
     * All counts are primitive ints, so a missing field reads as 0; for example, an empty answer
     * can give totalPages 0.
     */
    private int totalRows;
    private int pageRows;
    private int pageIndex;
    private int totalPages;
    /**
     * Nothing here keeps hasNextPage consistent with pageIndex and totalPages, so a paging caller
     * should rely on one of them and not mix the two.
     */
    private boolean hasNextPage;
    private boolean hasPrevPage;

    public int getTotalRows() {
        return totalRows;
    }

    public void setTotalRows(int totalRows) {
        this.totalRows = totalRows;
    }

    public int getPageRows() {
        return pageRows;
    }

    public void setPageRows(int pageRows) {
        this.pageRows = pageRows;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public boolean isHasPrevPage() {
        return hasPrevPage;
    }

    public void setHasPrevPage(boolean hasPrevPage) {
        this.hasPrevPage = hasPrevPage;
    }

}
