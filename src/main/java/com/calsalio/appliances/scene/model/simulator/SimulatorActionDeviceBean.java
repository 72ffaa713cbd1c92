/*
 * Holds the device simulator's list of SceneDeviceBean behind a plain getter and setter. The field
 * stays null until setList is called.
 */
package com.calsalio.appliances.scene.model.simulator;

import com.calsalio.appliances.scene.model.SceneDeviceBean;

import java.util.ArrayList;

/**
 * 设备模拟器设备列表包装bean
 */

public class SimulatorActionDeviceBean {
    private ArrayList<SceneDeviceBean> list;

    public ArrayList<SceneDeviceBean> getList() {
        return list;
    }

    public void setList(ArrayList<SceneDeviceBean> list) {
        this.list = list;
    }
}
