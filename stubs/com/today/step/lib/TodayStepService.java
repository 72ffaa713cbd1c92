package com.today.step.lib;

import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the TodayStepCounter library's counting service (com.today.step, not on Maven Central): the in-tree
 * counter cn.brisavan.stepcounter's service, bound through this library's ISportStepInterface.
 */
public class TodayStepService extends cn.brisavan.stepcounter.lib.TodayStepService {

    @Override
    public IBinder onBind(Intent intent) {
        return ISportStepInterface.Stub.over(cn.brisavan.stepcounter.lib.ISportStepInterface.Stub.asInterface(super.onBind(intent)));
    }
}
