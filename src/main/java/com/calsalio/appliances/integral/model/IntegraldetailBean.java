/*
 * Serializable bean with the same four fields and accessors as IntegralRecordBean: two long time
 * values, a task name and a String point change.
 */
package com.calsalio.appliances.integral.model;

import java.io.Serializable;

public class IntegraldetailBean implements Serializable {

    private long date;

    /**
     * Both long fields default to 0 when never set.
     */
    private long operateTime;
    private String taskName;
    /**
     * Text, not a number. Parse it before doing arithmetic.
     */
    private String operatePoint;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(long operateTime) {
        this.operateTime = operateTime;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getOperatePoint() {
        return operatePoint;
    }

    public void setOperatePoint(String operatePoint) {
        this.operatePoint = operatePoint;
    }

}
