/*
 * Mutable holder for one settings record: an EAllSetType, an EAllSetStatus and six ints
 * (autoDetect, appControlMeasure, vibrationsWarn, switchWarn, interval, secondMeasure), stored by
 * the setters or the full constructor exactly as given, with no range checks and no link between
 * the values.
 */
package com.evmero.protocol.model.datas;

import com.evmero.protocol.model.enums.EAllSetStatus;
import com.evmero.protocol.model.enums.EAllSetType;

public class AllSetData {
    private EAllSetType type;
    private int autoDetect;
    private int appControlMeasure;
    private int vibrationsWarn;
    private int switchWarn;
    private int interval;
    private EAllSetStatus status;
    private int secondMeasure;

    /**
     * Leaves every int at 0 and both enums null until the setters fill them.
     */
    public AllSetData() {
    }

    /**
     * Takes the values in field order; the five ints before status share one type, so two swapped
     * arguments compile without any warning.
     */
    public AllSetData(EAllSetType type, int autoDetect, int appControlMeasure, int vibrationsWarn, int switchWarn, int interval, EAllSetStatus status, int secondMeasure) {
        this.type = type;
        this.autoDetect = autoDetect;
        this.appControlMeasure = appControlMeasure;
        this.vibrationsWarn = vibrationsWarn;
        this.switchWarn = switchWarn;
        this.interval = interval;
        this.status = status;
        this.secondMeasure = secondMeasure;
    }

    public EAllSetType getType() {
        return type;
    }

    public void setType(EAllSetType type) {
        this.type = type;
    }

    public int getAutoDetect() {
        return autoDetect;
    }

    public void setAutoDetect(int autoDetect) {
        this.autoDetect = autoDetect;
    }

    public int getAppControlMeasure() {
        return appControlMeasure;
    }

    public void setAppControlMeasure(int appControlMeasure) {
        this.appControlMeasure = appControlMeasure;
    }

    public int getVibrationsWarn() {
        return vibrationsWarn;
    }

    public void setVibrationsWarn(int vibrationsWarn) {
        this.vibrationsWarn = vibrationsWarn;
    }

    public int getSwitchWarn() {
        return switchWarn;
    }

    public void setSwitchWarn(int switchWarn) {
        this.switchWarn = switchWarn;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public EAllSetStatus getStatus() {
        return status;
    }

    public void setStatus(EAllSetStatus status) {
        this.status = status;
    }

    public int getSecondMeasure() {
        return secondMeasure;
    }

    public void setSecondMeasure(int secondMeasure) {
        this.secondMeasure = secondMeasure;
    }

    @Override
    public String toString() {
        // Ints and enums are joined by string concatenation, so a null type or status prints as
        // null.
        return "AllSetData{" +
                "type=" + type +
                ", autoDetect=" + autoDetect +
                ", appControlMeasure=" + appControlMeasure +
                ", vibrationsWarn=" + vibrationsWarn +
                ", switchWarn=" + switchWarn +
                ", interval=" + interval +
                ", status=" + status +
                ", secondMeasure=" + secondMeasure +
                '}';
    }
}
