/*
 * Receives report progress with a status array, seconds and SArrhymiaResult entries, plus wave
 * values.
 */
package com.cynenix.micms.interfaces;

import com.cynenix.mirhythm.algthm.SArrhymiaResult;

public interface ReportCallBack {

    void onReport(boolean finished, short[] status, int reportSecond, SArrhymiaResult[] arrhymiaResults);

    void onWaveData(short[] values);
}
