/*
 * Receives each search event as a state code (start, found, finished, canceled or error) together
 * with a search result.
 */
package com.zalvelio.sportwatch.ble.callback;

public interface OnBluetoothDeviceSearchListener {
    public final static int STATE_CANCELED = -2;
    public final static int STATE_START = 0;
    public final static int STATE_FOUND = 1;
    public final static int STATE_FINISHED = 2;
    public final static int STATE_ERROR = 3;

    void onSearchEvent(int state, BluetoothDeviceSearchResult searchResult);
}
