/*
 * Listener for a read reported in steps: float progress, each OriginData, per-package detail with
 * day, date, total and current package, each OriginHalfHourData, and a no-argument completion
 * call.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.datas.OriginData;
import com.evmero.protocol.model.datas.OriginHalfHourData;

public interface IOriginDataListener extends IListener {
    void onReadOriginProgress(float progress);
    void onOriginDataChange(OriginData originData);
    void onReadOriginComplete();
    void onReadOriginProgressDetail(int day, String date, int allPackage, int currentPackage);
    void onOriginHalfHourDataChange(OriginHalfHourData originHalfHourData);
}
