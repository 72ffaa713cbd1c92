/*
 * Paging state for a list result: row counts, page size and index, the row range of the current
 * page, and whether neighbouring pages exist.
 */
package cn.tortanex.familymember.entity;

import java.io.Serializable;

public class Pager implements Serializable {
    public int currPageRows;

    public int totalRows;

    public boolean hasPrevPage;

    public int pageStartRow;

    public int pageRows;

    public int defaultPageRows;

    public int totalPages;

    public int pageEndRow;

    public int pageIndex;

    public boolean paged;

    public boolean hasNextPage;
}
