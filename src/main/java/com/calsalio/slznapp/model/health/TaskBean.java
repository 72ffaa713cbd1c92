/*
 * Models one challenge task: its cover images, the behavior it records, value bounds, unit and
 * step size, and its record status. compareTo orders tasks using only type and taskRecordStatus.
 * Two constructors share taskId, taskName and taskRecordStatus; one adds the cover images and
 * userChallengeId, the other the value-entry fields, and neither sets originalClassId or type. The
 * no-argument constructor leaves every field at its default, so tasks with equal type and status
 * are interchangeable in a sort.
 */
package com.calsalio.slznapp.model.health;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * Because compareTo ignores taskId, a TreeSet or TreeMap keyed on tasks would keep only one of any
 * tasks that compare as 0.
 */
public class TaskBean implements Serializable, Comparable<TaskBean> {
    /**
     * taskId : 任务ID
     * taskName : 任务名称
     * taskHighCover : 挑战任务高亮背景图
     * taskGrayCover : 灰色背景图
     * originalClassId : 挑战行为ID
     * taskMinValue : 最低目标值
     * taskLeftValue : 左边值
     * taskRightValue : 右边值
     * originalClassRecordWay : 挑战行为记录方式
     * originalClassButtonWay : 按键方式
     * unitId : 单位ID
     * originalClassScale : 步进值
     * originalClassLeftValue : 默认左边值
     * originalClassRightValue : 默认右边值
     * taskRecordStatus : 任务记录状态
     * type : 任务类型
     */

    private int originalClassId;
    private int taskId;
    private int userChallengeId;
    private String taskName;
    private String taskHighCover;
    private String taskGrayCover;
    /**
     * taskMinValue, unitId and originalClassScale are boxed, so each may be null; the first
     * constructor never sets them, for example.
     */
    private Double taskMinValue;
    private String taskLeftValue;
    private String taskRightValue;
    private int originalClassRecordWay;
    private int originalClassButtonWay;
    private Integer unitId;
    private Double originalClassScale;
    private String originalClassLeftValue;
    private String originalClassRightValue;
    /**
     * compareTo treats status 2 as its own group, placed after every other status; it does not
     * tell other status values apart.
     */
    private int taskRecordStatus;
    /**
     * No constructor sets type, so it stays 0 unless setType is called; compareTo moves type 1
     * ahead of all other tasks.
     */
    private int type;

    /**
     * Leaves the value-entry fields null or 0 and type at 0, so such a task sorts by record status
     * alone unless setType is called.
     */
    public TaskBean(int taskId, String taskName, String taskHighCover, String taskGrayCover, int taskRecordStatus, int userChallengeId) {
        this.taskId = taskId;
        this.taskName = taskName;
        this.taskHighCover = taskHighCover;
        this.taskGrayCover = taskGrayCover;
        this.taskRecordStatus = taskRecordStatus;
        this.userChallengeId = userChallengeId;
    }

    /**
     * Leaves both cover images null and userChallengeId, originalClassId and type at 0.
     */
    public TaskBean(int taskId, String taskName, Double taskMinValue, String taskLeftValue, String taskRightValue, int originalClassRecordWay, int originalClassButtonWay, Integer unitId, Double originalClassScale, String originalClassLeftValue, String originalClassRightValue, int taskRecordStatus) {
        this.taskId = taskId;
        this.taskName = taskName;
        this.taskMinValue = taskMinValue;
        this.taskLeftValue = taskLeftValue;
        this.taskRightValue = taskRightValue;
        this.originalClassRecordWay = originalClassRecordWay;
        this.originalClassButtonWay = originalClassButtonWay;
        this.unitId = unitId;
        this.originalClassScale = originalClassScale;
        this.originalClassLeftValue = originalClassLeftValue;
        this.originalClassRightValue = originalClassRightValue;
        this.taskRecordStatus = taskRecordStatus;
    }

    public TaskBean() {
        super();
    }


    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskHighCover() {
        return taskHighCover;
    }

    public void setTaskHighCover(String taskHighCover) {
        this.taskHighCover = taskHighCover;
    }

    public String getTaskGrayCover() {
        return taskGrayCover;
    }

    public void setTaskGrayCover(String taskGrayCover) {
        this.taskGrayCover = taskGrayCover;
    }

    public Double getTaskMinValue() {
        return taskMinValue;
    }

    public void setTaskMinValue(Double taskMinValue) {
        this.taskMinValue = taskMinValue;
    }

    public String getTaskLeftValue() {
        return taskLeftValue;
    }

    public void setTaskLeftValue(String taskLeftValue) {
        this.taskLeftValue = taskLeftValue;
    }

    public String getTaskRightValue() {
        return taskRightValue;
    }

    public void setTaskRightValue(String taskRightValue) {
        this.taskRightValue = taskRightValue;
    }

    public int getOriginalClassRecordWay() {
        return originalClassRecordWay;
    }

    public void setOriginalClassRecordWay(int originalClassRecordWay) {
        this.originalClassRecordWay = originalClassRecordWay;
    }

    public int getOriginalClassButtonWay() {
        return originalClassButtonWay;
    }

    public void setOriginalClassButtonWay(int originalClassButtonWay) {
        this.originalClassButtonWay = originalClassButtonWay;
    }

    public Integer getUnitId() {
        return unitId;
    }

    public void setUnitId(Integer unitId) {
        this.unitId = unitId;
    }

    public Double getOriginalClassScale() {
        return originalClassScale;
    }

    public void setOriginalClassScale(Double originalClassScale) {
        this.originalClassScale = originalClassScale;
    }

    public String getOriginalClassLeftValue() {
        return originalClassLeftValue;
    }

    public void setOriginalClassLeftValue(String originalClassLeftValue) {
        this.originalClassLeftValue = originalClassLeftValue;
    }

    public String getOriginalClassRightValue() {
        return originalClassRightValue;
    }

    public void setOriginalClassRightValue(String originalClassRightValue) {
        this.originalClassRightValue = originalClassRightValue;
    }

    public int getTaskRecordStatus() {
        return taskRecordStatus;
    }

    public void setTaskRecordStatus(int taskRecordStatus) {
        this.taskRecordStatus = taskRecordStatus;
    }

    public int getOriginalClassId() {
        return originalClassId;
    }

    public void setOriginalClassId(int originalClassId) {
        this.originalClassId = originalClassId;
    }

    public int getUserChallengeId() {
        return userChallengeId;
    }

    public void setUserChallengeId(int userChallengeId) {
        this.userChallengeId = userChallengeId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int compareTo(@NonNull TaskBean taskBean) {
        // Tasks of type 1 sort before all other tasks and compare equal among themselves, so they
        // keep their relative order in a stable sort such as Collections.sort.
        if (type == 1 || taskBean.getType() == 1){
            // Compares (other is type 1) against (this is type 1): this type 1 against other type
            // 3 gives compare(0, 1) = -1, so this task comes first, and two type 1 tasks give 0.
            return Integer.compare(taskBean.getType() == 1 ? 1 : 0, type == 1 ? 1 : 0);
        }else if (taskRecordStatus != 2 && taskBean.getTaskRecordStatus() == 2){
            return -1;
        }else if (taskRecordStatus == 2 && taskBean.getTaskRecordStatus() != 2){
            return 1;
        }else {
            // Every other pair has the same status group and returns 0.
            return 0;
        }
    }
}
