package com.calsalio.recyclerview;

/**
 * Short name under which some callers cast a refresh header; same role as BaseRefreshHeader.
 */
public interface b_2 extends BaseRefreshHeader {
}
