package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.datas.HRVOriginData;

public interface IHRVOriginDataListener extends IListener {
    void onReadOriginProgress(float arg0);
    void onHRVOriginDataChange(HRVOriginData arg0);
    void onReadOriginComplete();
    void onReadOriginProgressDetail(int day, String date, int allPackage, int currentPackage);
}
