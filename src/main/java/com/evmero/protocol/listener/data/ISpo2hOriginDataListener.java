package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.datas.Spo2hOriginData;

public interface ISpo2hOriginDataListener extends IListener {
    void onReadOriginProgress(float arg0);
    void onSpo2hOriginData(Spo2hOriginData arg0);
    void onReadOriginComplete();
    void onReadOriginProgressDetail(int day, String date, int allPackage, int currentPackage);
}
