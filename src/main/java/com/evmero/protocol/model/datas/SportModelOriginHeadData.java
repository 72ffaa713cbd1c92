package com.evmero.protocol.model.datas;

public class SportModelOriginHeadData {
    private String date;
    private TimeData starData;
    private TimeData endData;
    private int intstep;
    private int runtime;
    private int intDistan;
    private double dis;
    private double time;
    private int inttemp;
    private int checkThree;
    private int intmin;
    private int intcomple;
    private int rate;
    private int arg13;
    private int arg14;
    private int averageRate;
    private int rateDuration;
    private TimeData startTime;
    private TimeData endTime;
    private int startHourMinute;

    public SportModelOriginHeadData() {
    }

    public SportModelOriginHeadData(String date, TimeData starData, TimeData endData, int intstep, int runtime, int intDistan, double dis, double time, int inttemp, int checkThree, int intmin, int intcomple, int rate, int arg13, int arg14) {
        this.date = date;
        this.starData = starData;
        this.endData = endData;
        this.intstep = intstep;
        this.runtime = runtime;
        this.intDistan = intDistan;
        this.dis = dis;
        this.time = time;
        this.inttemp = inttemp;
        this.checkThree = checkThree;
        this.intmin = intmin;
        this.intcomple = intcomple;
        this.rate = rate;
        this.arg13 = arg13;
        this.arg14 = arg14;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public TimeData getStarData() {
        return starData;
    }

    public void setStarData(TimeData starData) {
        this.starData = starData;
    }

    public TimeData getEndData() {
        return endData;
    }

    public void setEndData(TimeData endData) {
        this.endData = endData;
    }

    public int getIntstep() {
        return intstep;
    }

    public void setIntstep(int intstep) {
        this.intstep = intstep;
    }

    public int getRuntime() {
        return runtime;
    }

    public void setRuntime(int runtime) {
        this.runtime = runtime;
    }

    public int getIntDistan() {
        return intDistan;
    }

    public void setIntDistan(int intDistan) {
        this.intDistan = intDistan;
    }

    public double getDis() {
        return dis;
    }

    public void setDis(double dis) {
        this.dis = dis;
    }

    public double getTime() {
        return time;
    }

    public void setTime(double time) {
        this.time = time;
    }

    public int getInttemp() {
        return inttemp;
    }

    public void setInttemp(int inttemp) {
        this.inttemp = inttemp;
    }

    public int getCheckThree() {
        return checkThree;
    }

    public void setCheckThree(int checkThree) {
        this.checkThree = checkThree;
    }

    public int getIntmin() {
        return intmin;
    }

    public void setIntmin(int intmin) {
        this.intmin = intmin;
    }

    public int getIntcomple() {
        return intcomple;
    }

    public void setIntcomple(int intcomple) {
        this.intcomple = intcomple;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getArg13() {
        return arg13;
    }

    public void setArg13(int arg13) {
        this.arg13 = arg13;
    }

    public int getArg14() {
        return arg14;
    }

    public void setArg14(int arg14) {
        this.arg14 = arg14;
    }

    public int getAverageRate() {
        return averageRate;
    }

    public void setAverageRate(int averageRate) {
        this.averageRate = averageRate;
    }

    public int getRateDuration() {
        return rateDuration;
    }

    public void setRateDuration(int rateDuration) {
        this.rateDuration = rateDuration;
    }

    public TimeData getStartTime() {
        return startTime;
    }

    public void setStartTime(TimeData startTime) {
        this.startTime = startTime;
    }

    public TimeData getEndTime() {
        return endTime;
    }

    public void setEndTime(TimeData endTime) {
        this.endTime = endTime;
    }

    public int getStartHourMinute() {
        return startHourMinute;
    }

    public void setStartHourMinute(int startHourMinute) {
        this.startHourMinute = startHourMinute;
    }

    @Override
    public String toString() {
        return "SportModelOriginHeadData{" +
                "date=" + date +
                ", starData=" + starData +
                ", endData=" + endData +
                ", intstep=" + intstep +
                ", runtime=" + runtime +
                ", intDistan=" + intDistan +
                ", dis=" + dis +
                ", time=" + time +
                ", inttemp=" + inttemp +
                ", checkThree=" + checkThree +
                ", intmin=" + intmin +
                ", intcomple=" + intcomple +
                ", rate=" + rate +
                ", arg13=" + arg13 +
                ", arg14=" + arg14 +
                ", averageRate=" + averageRate +
                ", rateDuration=" + rateDuration +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", startHourMinute=" + startHourMinute +
                '}';
    }
}
