package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.datas.SportData;

public interface ISportDataListener extends IListener {
    void onSportDataChange(SportData sportData);
    /** The same step data under its other name; handed on to onSportDataChange. */
    default void onDataChange(SportData sportData) {
        onSportDataChange(sportData);
    }
}
