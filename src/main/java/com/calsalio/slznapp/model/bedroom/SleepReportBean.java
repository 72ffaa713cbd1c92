/*
 * Holds one sleep report: the report date, start and end times as strings, a completed flag, a
 * summary text and a nested ReportBean with per-stage figures and a score. ReportBean is a
 * non-static inner class, so each instance is tied to an enclosing SleepReportBean.
 */
package com.calsalio.slznapp.model.bedroom;

public class SleepReportBean {

    private String reportDate;
    private String startTime;
    private String endTime;
    private boolean completed;
    /**
     * report stays null until setReport is called, so readers must check it before use.
     */
    private ReportBean report;
    private String summary;

    public String getReportDate() {
        return reportDate;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public ReportBean getReport() {
        return report;
    }

    public void setReport(ReportBean report) {
        this.report = report;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * As an inner class, ReportBean can only be created through an outer instance, in the form
     * outer.new ReportBean(). The units of its int fields are not fixed here.
     */
    public class ReportBean {

        private int deepSleepTime;
        private int lightSleepTime;
        private int awakeTime;
        private int sleepScore;
        /**
         * sleepDuration is stored on its own and not computed from the stage times, so nothing
         * here keeps it equal to their sum.
         */
        private int sleepDuration;

        public int getDeepSleepTime() {
            return deepSleepTime;
        }

        public void setDeepSleepTime(int deepSleepTime) {
            this.deepSleepTime = deepSleepTime;
        }

        public int getLightSleepTime() {
            return lightSleepTime;
        }

        public void setLightSleepTime(int lightSleepTime) {
            this.lightSleepTime = lightSleepTime;
        }

        public int getAwakeTime() {
            return awakeTime;
        }

        public void setAwakeTime(int awakeTime) {
            this.awakeTime = awakeTime;
        }

        public int getSleepScore() {
            return sleepScore;
        }

        public void setSleepScore(int sleepScore) {
            this.sleepScore = sleepScore;
        }

        public int getSleepDuration() {
            return sleepDuration;
        }

        public void setSleepDuration(int sleepDuration) {
            this.sleepDuration = sleepDuration;
        }
    }
}
