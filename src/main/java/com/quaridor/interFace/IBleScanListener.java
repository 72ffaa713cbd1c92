/*
 * Callbacks for a BLE scan: start, found device, stop, finish.
 */
package com.quaridor.interFace;

import com.inuker.bluetooth.library.search.SearchResult;

public interface IBleScanListener {
    void onScanStart();

    void onDeviceFound(SearchResult device);

    void onScanStop();

    void onScanFinished();
}
