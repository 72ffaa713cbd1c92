package com.calsalio.recyclerview;

/**
 * Refresh header type that custom headers implement (through BleResponse); same role as
 * BaseRefreshHeader.
 */
public interface RefreshHeader extends BaseRefreshHeader {
}
