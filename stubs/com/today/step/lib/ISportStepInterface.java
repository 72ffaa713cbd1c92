package com.today.step.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for the TodayStepCounter library's step service interface (com.today.step, not on Maven Central), with
 * the two calls the app makes: today's steps so far and the steps of one day ("yyyy-MM-dd"). It hands on to the
 * in-tree step counter cn.brisavan.stepcounter, which counts the phone's steps and keeps one record per day.
 */
public interface ISportStepInterface extends IInterface {

    int getCurrentTimeSportStep() throws RemoteException;

    int getStepsForDay(String day) throws RemoteException;

    abstract class Stub extends Binder implements ISportStepInterface {
        private static final String DESCRIPTOR = "com.today.step.lib.ISportStepInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The step service behind a binder: this library's own, or the in-tree counter's. */
        public static ISportStepInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISportStepInterface) {
                return (ISportStepInterface) local;
            }
            return over(cn.brisavan.stepcounter.lib.ISportStepInterface.Stub.asInterface(obj));
        }

        /** This interface over the in-tree counter: its step count, and its records of one day. */
        static Stub over(final cn.brisavan.stepcounter.lib.ISportStepInterface counter) {
            return new Stub() {
                @Override
                public int getCurrentTimeSportStep() throws RemoteException {
                    return counter.getStepCount();
                }

                @Override
                public int getStepsForDay(String day) throws RemoteException {
                    int steps = 0;
                    try {
                        JSONArray records = new JSONArray(counter.getStepData(day));
                        for (int i = 0; i < records.length(); i++) {
                            steps = Math.max(steps, records.getJSONObject(i).getInt("stepNum"));
                        }
                    } catch (JSONException e) {
                        throw new RemoteException("bad step records: " + e.getMessage());
                    }
                    return steps;
                }
            };
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
