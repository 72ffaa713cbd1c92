package com.calsalio.slznapp.model.my.growthsystem;

import java.io.Serializable;
import java.util.List;

/**
 * One group of the user's growth tasks (/v1/app/point/growth/tasks/myTask).
 */
public class MyTaskBean implements Serializable {
    private List<TasksBean> tasks;

    public List<TasksBean> getTasks() {
        return tasks;
    }
}
