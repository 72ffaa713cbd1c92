package com.calsalio.device.sdk;

import com.calsalio.device.sdk.bean.DetailColumn;
import com.calsalio.device.sdk.callback.IDetailCallback;
import com.calsalio.device.sdk.callback.IDetailUnBindEvent;
import com.calsalio.device.sdk.callback.IPositionCallback;
import com.calsalio.device.sdk.callback.IUnBindListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * How the app sets up the device detail screen: extra rows per product in three groups, whether the
 * location, the control-permission row and the firmware rows show, and the hooks for the location click,
 * the unbind button, the unbind event and the closing detail.
 */
public class DeviceDetailSdkManager {
    private static volatile DeviceDetailSdkManager instance;

    private final List<DetailColumn> firstColumn = new ArrayList<>();
    private final List<DetailColumn> secondColumn = new ArrayList<>();
    private final List<DetailColumn> thirdColumn = new ArrayList<>();
    private final Set<Integer> pcbUpdateProducts = new HashSet<>();
    private boolean showLocation = true;
    private boolean externalControl = true;
    private boolean deviceControlOpen = true;
    private boolean deviceRomUpdate = true;
    private IPositionCallback positionCallback;
    private IDetailCallback detailCallback;
    private IDetailUnBindEvent detailEvent;
    private IUnBindListener unBindListener;

    public static DeviceDetailSdkManager getInstance() {
        if (instance == null) {
            synchronized (DeviceDetailSdkManager.class) {
                if (instance == null) {
                    instance = new DeviceDetailSdkManager();
                }
            }
        }
        return instance;
    }

    public List<DetailColumn> getFirstColumn() {
        return firstColumn;
    }

    public List<DetailColumn> getSecondColumn() {
        return secondColumn;
    }

    public List<DetailColumn> getThirdColumn() {
        return thirdColumn;
    }

    public boolean getShowLocation() {
        return showLocation;
    }

    public void setShowLocation(boolean showLocation) {
        this.showLocation = showLocation;
    }

    /** whether the app offers sharing control of its devices at all */
    public boolean getExternalControl() {
        return externalControl;
    }

    public void setExternalControl(boolean externalControl) {
        this.externalControl = externalControl;
    }

    /** whether the shown device may be shared (not for a device shared with this user) */
    public boolean isDeviceControlOpen() {
        return deviceControlOpen;
    }

    public void setDeviceControlOpen(boolean deviceControlOpen) {
        this.deviceControlOpen = deviceControlOpen;
    }

    public boolean isDeviceRomUpdate() {
        return deviceRomUpdate;
    }

    public void setDeviceRomUpdate(boolean deviceRomUpdate) {
        this.deviceRomUpdate = deviceRomUpdate;
    }

    /** whether the product's PCB firmware can be upgraded too */
    public boolean isDevicePcbUpdate(int productId) {
        return pcbUpdateProducts.contains(productId);
    }

    public void addPcbUpdateProduct(int productId) {
        pcbUpdateProducts.add(productId);
    }

    public IPositionCallback getPositionCallback() {
        return positionCallback;
    }

    public void setPositionCallback(IPositionCallback positionCallback) {
        this.positionCallback = positionCallback;
    }

    public IDetailCallback getDetailCallback() {
        return detailCallback;
    }

    public IDetailCallback getDetailCb() {
        return getDetailCallback();
    }

    public void setDetailCallback(IDetailCallback detailCallback) {
        this.detailCallback = detailCallback;
    }

    public IDetailUnBindEvent getDetailEvent() {
        return detailEvent;
    }

    public void setDetailEvent(IDetailUnBindEvent detailEvent) {
        this.detailEvent = detailEvent;
    }

    public IUnBindListener getUnBindListener() {
        return unBindListener;
    }

    public void setUnBindListener(IUnBindListener unBindListener) {
        this.unBindListener = unBindListener;
    }
}
