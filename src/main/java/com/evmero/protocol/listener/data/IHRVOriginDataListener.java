/*
 * Listener for a read reported in steps: float progress, each HRVOriginData, per-package detail
 * with day, date, total and current package, and a completion call.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.datas.HRVOriginData;

public interface IHRVOriginDataListener extends IListener {
    void onReadOriginProgress(float progress);
    void onHRVOriginDataChange(HRVOriginData hRVOriginData);
    void onReadOriginComplete();
    void onReadOriginProgressDetail(int day, String date, int allPackage, int currentPackage);
}
