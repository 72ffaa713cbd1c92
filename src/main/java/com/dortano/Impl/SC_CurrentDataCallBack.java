package com.dortano.Impl;

/**
 * What the connected meter reports: its state (1 insert a strip, 2 measuring, 3 result shown,
 * 4 shutting down, 5 off), the current result and stored results (BloodSugarData).
 */
public interface SC_CurrentDataCallBack {
    void onStatusChange(int status);

    void onReceiveSucess(Object bloodSugarData);

    void onReceiveSyncData(Object bloodSugarData);
}
