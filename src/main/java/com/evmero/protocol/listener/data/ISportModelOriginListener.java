/*
 * Listener for a read reported in parts: float progress, SportModelOriginHeadData, lists of
 * SportModelOriginItemData, and a no-argument completion call.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.datas.SportModelOriginHeadData;
import com.evmero.protocol.model.datas.SportModelOriginItemData;
import java.util.List;

public interface ISportModelOriginListener extends IListener {
    void onReadOriginProgress(float progress);
    void onHeadData(SportModelOriginHeadData sportModelOriginHeadData);
    void onItemData(List<SportModelOriginItemData> list);
    void onReadOriginComplete();
}
