package com.calsalio.appliances.healthmap.model.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.io.Serializable;

/**
 * A move: the user moved from startTime to endTime (ms) with the given top speed.
 */
@Table(name = "MoveBean")
public class MoveBean extends Model implements Serializable {

    @Column(name = "moveId")
    private String moveId;
    @Column(name = "startTime")
    private long startTime;
    @Column(name = "endTime")
    private long endTime;
    @Column(name = "speed")
    private double speed;

    public MoveBean() {
    }

    public String getMoveId() {
        return moveId;
    }

    public void setMoveId(String moveId) {
        this.moveId = moveId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    /** Milliseconds from start to end; 0 while the end is not known yet. */
    public long getDuration() {
        return endTime > startTime ? endTime - startTime : 0;
    }

    /**
     * Stores the bean as the row of its moveId: updates that row when it exists, else inserts a new
     * one, so a bean whose moveId changed becomes a row of its own.
     */
    public static void saveData(MoveBean bean) {
        MoveBean row = new Select().from(MoveBean.class).where("moveId=?", bean.getMoveId()).executeSingle();
        if (row == null) {
            row = new MoveBean();
        }
        row.moveId = bean.moveId;
        row.startTime = bean.startTime;
        row.endTime = bean.endTime;
        row.speed = bean.speed;
        row.save();
    }
}
