/*
 * Holds the user's device list in memory and answers lookups against it by product id or device
 * type id. The list is set from outside through setDeviceList. The lookups all read it through
 * getDeviceList, which swaps a null list for an empty one. bindDevice checks login, then starts
 * the bind flow of the DevBindService found through LibraryService and passes its outcome to a
 * DeviceBindCallback. One shared instance is created lazily with double-checked locking.
 */
package com.calsalio.appliances.common.manager;

import android.app.Activity;

import com.tortanex.unioauth.OneKeyLoginActivity;
import com.calsalio.appliances.common.R;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.library.api.bind.DevBindService;
import com.calsalio.library.bind.ui.inter.OnDevBindListener;
import com.calsalio.log.Logc;
import com.calsalio.sdk.LibraryService;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.List;

public class DeviceManager {

    /**
     * Gets the bound device on success, or the exception from the bind service on failure.
     */
    public interface DeviceBindCallback {
        void onSuccess(DeviceBean deviceBean);
        void onFailed(Throwable throwable);
    }


    private static DeviceManager instance;

    private DeviceManager() {
    }

    public static DeviceManager getInstance() {
        if (instance == null) {
            synchronized (DeviceManager.class) {
                if (instance == null) {
                    instance = new DeviceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts empty; setDeviceList replaces it, even with null.
     */
    private List<DeviceBean> deviceList = new ArrayList<>();

    /**
     * 获取产品ID对应的设备列表
     * @param productId
     * @return
     */
    public List<DeviceBean> getDevicesByProductId(String productId){
        // Builds a new list each call, so editing the result does not change the stored list.
        List<DeviceBean> tmpList=new ArrayList<>();
        List<DeviceBean> allList= getDeviceList();

        for (int i = 0; i < allList.size(); i++) {
            DeviceBean device = allList.get(i);
            // The device's id is turned into text with String.valueOf and compared exactly. A
            // product id of 1745 matches "1745", but a null or padded string never matches. Null
            // entries are skipped.
            if(device!=null&& String.valueOf(device.getProductId()).equals(productId)){
                tmpList.add(device);
            }
        }

        return tmpList;
    }

    /**
     * 获取品类ID对应的设备列表
     * @param typeId
     * @return
     */
    public List<DeviceBean> getDevicesByTypeId(String typeId){
        // Same filtering as getDevicesByProductId, but on the device type id.
        List<DeviceBean> tmpList=new ArrayList<>();
        List<DeviceBean> allList= getDeviceList();

        for (int i = 0; i < allList.size(); i++) {
            DeviceBean device = allList.get(i);
            if(device!=null&& String.valueOf(device.getDeviceTypeId()).equals(typeId)){
                tmpList.add(device);
            }
        }

        return tmpList;
    }

    /**
     * 判断某个品类ID是否有设备
     * @param typeId
     * @return
     */
    public boolean hasDeviceOfType(String typeId){
        // Stops at the first match; an empty list returns false.
        List<DeviceBean> allList= getDeviceList();
        for (int i = 0; i < allList.size(); i++) {
            DeviceBean device = allList.get(i);
            if(device!=null&& String.valueOf(device.getDeviceTypeId()).equals(typeId)){
                return true;
            }
        }
        return false;
    }


    /**
     * 判断某个产品ID是否有设备
     * @param productId
     * @return
     */
    public boolean hasDeviceOfProduct(String productId){
        // Like hasDeviceOfType, but compares the product id.
        List<DeviceBean> allList= getDeviceList();
        for (int i = 0; i < allList.size(); i++) {
            DeviceBean device = allList.get(i);
            if(device!=null&& String.valueOf(device.getProductId()).equals(productId)){
                return true;
            }
        }
        return false;
    }



    public List<DeviceBean> getDeviceList() {
        // Replaces a null list with a new empty one, so every caller can loop over the result
        // without a null check.
        if (deviceList == null) {
            deviceList = new ArrayList<>();
        }
        return deviceList;
    }


    public DeviceManager setDeviceList(List<DeviceBean> deviceList) {
        // Keeps the given list object itself, so later changes the caller makes to it show up in
        // the lookups. The method returns this so calls can be chained.
        this.deviceList = deviceList;
        return this;
    }


    public void bindDevice(Activity context, final DeviceBindCallback callback){
        // A logged-out user sees a toast and is sent to the login screen. The callback is not
        // called in that case.
        if (!TokenManager.getInstance().isLogin()) {
            CommonToast.showToast(context, context.getString(R.string.not_login_msg));
            OneKeyLoginActivity.startHetLoginActy(context,null,null,0);
            return;
        }

        // If no bind service is registered the method returns quietly and the callback is never
        // called.
        DevBindService beb = LibraryService.getService(DevBindService.class);
        if(beb==null){
            return ;
        }
        // The bind service runs the flow and reports back through this listener, which forwards to
        // the callback when one was given.
        beb.startBind(context, new OnDevBindListener<DeviceBean>() {
            @Override
            public void onDevBindFailed(Exception e) {
                Logc.print("绑定失败 " + e.getMessage());
                if (callback != null) {
                    callback.onFailed(e);
                }
            }

            @Override
            public void onDevBindSucess(DeviceBean t) {
                Logc.print("绑定成功 " + t.getProductName());
                if (callback != null) {
                    callback.onSuccess(t);
                }
            }
        });
    }

}
