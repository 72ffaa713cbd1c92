/*
 * Holds totals of count and days, a list of date strings and a list of DutyInfoListBean entries,
 * each with a duty id, name and status, all as plain fields with getters and setters.
 */
package com.calsalio.slznapp.model.health;

import java.util.List;

public class ClockTotalBean {

    private int totalCount;
    private int totalDays;
    /**
     * Both lists are null until set, and the setters store the given list references, not copies.
     */
    private List<String> dates;
    private List<DutyInfoListBean> dutyInfoList;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(int totalDays) {
        this.totalDays = totalDays;
    }

    public List<String> getDates() {
        return dates;
    }

    public void setDates(List<String> dates) {
        this.dates = dates;
    }

    public List<DutyInfoListBean> getDutyInfoList() {
        return dutyInfoList;
    }

    public void setDutyInfoList(List<DutyInfoListBean> dutyInfoList) {
        this.dutyInfoList = dutyInfoList;
    }

    /**
     * Static nested, so entries can be created without an enclosing ClockTotalBean instance.
     */
    public static class DutyInfoListBean {

        private int dutyId;
        private String dutyName;
        /**
         * dutyStatus is an int that reads 0 until set, and no values are checked here.
         */
        private int dutyStatus;

        public int getDutyId() {
            return dutyId;
        }

        public void setDutyId(int dutyId) {
            this.dutyId = dutyId;
        }

        public String getDutyName() {
            return dutyName;
        }

        public void setDutyName(String dutyName) {
            this.dutyName = dutyName;
        }

        public int getDutyStatus() {
            return dutyStatus;
        }

        public void setDutyStatus(int dutyStatus) {
            this.dutyStatus = dutyStatus;
        }
    }
}
