/*
 * Listener for a read reported in steps: float progress, each Spo2hOriginData, per-package detail
 * with day, date, total and current package, and a completion call.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.datas.Spo2hOriginData;

public interface ISpo2hOriginDataListener extends IListener {
    void onReadOriginProgress(float progress);
    void onSpo2hOriginData(Spo2hOriginData spo2hOriginData);
    void onReadOriginComplete();
    void onReadOriginProgressDetail(int day, String date, int allPackage, int currentPackage);
}
