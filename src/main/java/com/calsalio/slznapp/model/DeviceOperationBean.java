/*
 * Serializable holder that ties a DeviceBean to a list position, a View and a delete flag for one
 * device operation.
 */
package com.calsalio.slznapp.model;

import android.view.View;

import com.calsalio.basic.model.DeviceBean;

import java.io.Serializable;

public class DeviceOperationBean implements Serializable{

    private DeviceBean bean;
    private int position;
    private View v;

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    /**
     * false until setDelete(true) is called.
     */
    private boolean delete;


    public DeviceBean getBean() {
        return bean;
    }

    public void setBean(DeviceBean bean) {
        this.bean = bean;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public View getV() {
        return v;
    }

    public void setV(View v) {
        this.v = v;
    }
}
