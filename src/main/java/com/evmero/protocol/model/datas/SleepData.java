package com.evmero.protocol.model.datas;

import java.util.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SleepData {
    private int arg0;
    private int arg1;
    private int arg2;
    private int arg3;
    private int arg4;
    private int arg5;
    private String arg6;
    private TimeData arg7;
    private TimeData arg8;
    private String date;
    private TimeData sleepDown;
    private TimeData sleepUp;
    private int sleepQuality;

    public SleepData() {
    }

    public SleepData(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, String arg6, TimeData arg7, TimeData arg8) {
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
        this.arg5 = arg5;
        this.arg6 = arg6;
        this.arg7 = arg7;
        this.arg8 = arg8;
    }

    public int getArg0() {
        return arg0;
    }

    public void setArg0(int arg0) {
        this.arg0 = arg0;
    }

    public int getArg1() {
        return arg1;
    }

    public void setArg1(int arg1) {
        this.arg1 = arg1;
    }

    public int getArg2() {
        return arg2;
    }

    public void setArg2(int arg2) {
        this.arg2 = arg2;
    }

    public int getArg3() {
        return arg3;
    }

    public void setArg3(int arg3) {
        this.arg3 = arg3;
    }

    public int getArg4() {
        return arg4;
    }

    public void setArg4(int arg4) {
        this.arg4 = arg4;
    }

    public int getArg5() {
        return arg5;
    }

    public void setArg5(int arg5) {
        this.arg5 = arg5;
    }

    public String getArg6() {
        return arg6;
    }

    public void setArg6(String arg6) {
        this.arg6 = arg6;
    }

    public TimeData getArg7() {
        return arg7;
    }

    public void setArg7(TimeData arg7) {
        this.arg7 = arg7;
    }

    public TimeData getArg8() {
        return arg8;
    }

    public void setArg8(TimeData arg8) {
        this.arg8 = arg8;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public TimeData getSleepDown() {
        return sleepDown;
    }

    public void setSleepDown(TimeData sleepDown) {
        this.sleepDown = sleepDown;
    }

    public TimeData getSleepUp() {
        return sleepUp;
    }

    public void setSleepUp(TimeData sleepUp) {
        this.sleepUp = sleepUp;
    }

    public int getSleepQuality() {
        return sleepQuality;
    }

    public void setSleepQuality(int sleepQuality) {
        this.sleepQuality = sleepQuality;
    }

    /**
     * The time as a Date; null when it does not form a real date.
     */
    public static Date toDate(TimeData time) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            format.setLenient(false);
            return format.parse(time.getDateAndClock());
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "SleepData{" +
                "arg0=" + arg0 +
                ", arg1=" + arg1 +
                ", arg2=" + arg2 +
                ", arg3=" + arg3 +
                ", arg4=" + arg4 +
                ", arg5=" + arg5 +
                ", arg6=" + arg6 +
                ", arg7=" + arg7 +
                ", arg8=" + arg8 +
                ", date=" + date +
                ", sleepDown=" + sleepDown +
                ", sleepUp=" + sleepUp +
                ", sleepQuality=" + sleepQuality +
                '}';
    }
}
