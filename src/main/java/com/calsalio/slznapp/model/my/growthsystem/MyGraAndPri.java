package com.calsalio.slznapp.model.my.growthsystem;

import java.io.Serializable;

/**
 * The user's growth grade and how many privileges it gives (/v1/app/point/growth/user/myGraAndPri).
 */
public class MyGraAndPri implements Serializable {
    private int grade;
    private int privilegeCount;

    public int getGrade() {
        return grade;
    }

    public int getPrivilegeCount() {
        return privilegeCount;
    }
}
