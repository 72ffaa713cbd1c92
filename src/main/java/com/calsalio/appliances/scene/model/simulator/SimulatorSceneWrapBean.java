package com.calsalio.appliances.scene.model.simulator;

import java.io.Serializable;
import java.util.List;

/**
 * The simulator scenes, wrapped as the server sends them.
 */
public class SimulatorSceneWrapBean implements Serializable {
    private List<SimulatorSceneItemBean> list;

    public List<SimulatorSceneItemBean> getList() {
        return list;
    }

    public void setList(List<SimulatorSceneItemBean> list) {
        this.list = list;
    }

}
