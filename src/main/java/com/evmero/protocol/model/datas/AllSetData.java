package com.evmero.protocol.model.datas;

import com.evmero.protocol.model.enums.EAllSetStatus;
import com.evmero.protocol.model.enums.EAllSetType;

public class AllSetData {
    private EAllSetType arg0;
    private int arg1;
    private int arg2;
    private int arg3;
    private int arg4;
    private int arg5;
    private EAllSetStatus arg6;
    private int arg7;

    public AllSetData() {
    }

    public AllSetData(EAllSetType arg0, int arg1, int arg2, int arg3, int arg4, int arg5, EAllSetStatus arg6, int arg7) {
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
        this.arg5 = arg5;
        this.arg6 = arg6;
        this.arg7 = arg7;
    }

    public EAllSetType getArg0() {
        return arg0;
    }

    public void setArg0(EAllSetType arg0) {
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

    public EAllSetStatus getArg6() {
        return arg6;
    }

    public void setArg6(EAllSetStatus arg6) {
        this.arg6 = arg6;
    }

    public int getArg7() {
        return arg7;
    }

    public void setArg7(int arg7) {
        this.arg7 = arg7;
    }

    @Override
    public String toString() {
        return "AllSetData{" +
                "arg0=" + arg0 +
                ", arg1=" + arg1 +
                ", arg2=" + arg2 +
                ", arg3=" + arg3 +
                ", arg4=" + arg4 +
                ", arg5=" + arg5 +
                ", arg6=" + arg6 +
                ", arg7=" + arg7 +
                '}';
    }
}
