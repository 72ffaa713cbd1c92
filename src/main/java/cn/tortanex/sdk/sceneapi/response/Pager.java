/*
 * Holds the paging metadata returned with a list response, as a mutable, serializable bean. Each
 * value is a plain int or boolean with its own setter, and none is computed from the others, so
 * totalPages, hasNextPage, pageStartRow and the rest agree only if whoever fills them makes them
 * agree. Unset ints read 0 and unset booleans read false.
 */
package cn.tortanex.sdk.sceneapi.response;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * Serialized inside PagerResponse; no serialVersionUID is declared, so field changes alter the
 * computed identifier.
 */
public class Pager implements Serializable {

    private int totalRows;
    private int pageRows;
    /**
     * This class does not fix whether counting starts at 0 or 1; it stores whatever it is given.
     */
    private int pageIndex;
    private boolean paged;
    private int defaultPageRows;
    private int totalPages;
    private int currPageRows;
    private int pageStartRow;
    private int pageEndRow;
    private boolean hasPrevPage;
    private boolean hasNextPage;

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

    public boolean isPaged() {
        return paged;
    }

    public void setPaged(boolean paged) {
        this.paged = paged;
    }

    public int getDefaultPageRows() {
        return defaultPageRows;
    }

    public void setDefaultPageRows(int defaultPageRows) {
        this.defaultPageRows = defaultPageRows;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public int getCurrPageRows() {
        return currPageRows;
    }

    public void setCurrPageRows(int currPageRows) {
        this.currPageRows = currPageRows;
    }

    public int getPageStartRow() {
        return pageStartRow;
    }

    public void setPageStartRow(int pageStartRow) {
        this.pageStartRow = pageStartRow;
    }

    public int getPageEndRow() {
        return pageEndRow;
    }

    public void setPageEndRow(int pageEndRow) {
        this.pageEndRow = pageEndRow;
    }

    /**
     * Boolean getters use the is prefix, so JavaBeans introspection reports these properties as
     * hasPrevPage and hasNextPage.
     */
    public boolean isHasPrevPage() {
        return hasPrevPage;
    }

    public void setHasPrevPage(boolean hasPrevPage) {
        this.hasPrevPage = hasPrevPage;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints all eleven fields in declaration order.
        return "Pager{" +
                "totalRows=" + totalRows +
                ", pageRows=" + pageRows +
                ", pageIndex=" + pageIndex +
                ", paged=" + paged +
                ", defaultPageRows=" + defaultPageRows +
                ", totalPages=" + totalPages +
                ", currPageRows=" + currPageRows +
                ", pageStartRow=" + pageStartRow +
                ", pageEndRow=" + pageEndRow +
                ", hasPrevPage=" + hasPrevPage +
                ", hasNextPage=" + hasNextPage +
                '}';
    }

}
