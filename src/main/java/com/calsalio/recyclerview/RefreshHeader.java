package com.calsalio.recyclerview;

/**
 * Refresh header type that custom headers implement (through CustomRefreshHeader); same role as
 * BaseRefreshHeader.
 */
public interface RefreshHeader extends BaseRefreshHeader {
}
