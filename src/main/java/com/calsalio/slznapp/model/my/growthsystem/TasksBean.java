package com.calsalio.slznapp.model.my.growthsystem;

import java.io.Serializable;

/**
 * One growth task line of the my tab's task flipper: its name and what it gives.
 */
public class TasksBean implements Serializable {
    private String taskName;
    private String taskDesc;

    public TasksBean(String taskName, String taskDesc) {
        this.taskName = taskName;
        this.taskDesc = taskDesc;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getTaskDesc() {
        return taskDesc;
    }
}
