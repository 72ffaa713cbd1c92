package com.calsalio.recyclerview;

/**
 * Load-more footer type that callers cast footers to; same role as BaseLoadingFooter.
 */
public interface LoadingMoreFooter extends BaseLoadingFooter {
}
