/*
 * Holds one user clock entry as a boxed id and status plus a name, so any of the three may be
 * null, and the accessors pass values through unchanged.
 */
package com.calsalio.slznapp.model.health;

public class UserClockBean {

    private Integer clockId;
    private String clockName;
    private Integer clockStatus;


    public Integer getClockId() {
        return clockId;
    }

    public void setClockId(Integer clockId) {
        this.clockId = clockId;
    }

    public String getClockName() {
        return clockName;
    }

    public void setClockName(String clockName) {
        this.clockName = clockName;
    }

    public Integer getClockStatus() {
        return clockStatus;
    }

    public void setClockStatus(Integer clockStatus) {
        this.clockStatus = clockStatus;
    }
}
