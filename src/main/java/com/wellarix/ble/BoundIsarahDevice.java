/*
 * Keeps one bound device in shared preferences through a lazily created singleton that holds the
 * first Context it receives. bindDevice writes the values, getBoundDevice reads them, unbindDevice
 * writes a cancelBound marker and getBindState maps what is stored to 1, 2 or 3.
 */
package com.wellarix.ble;

import android.content.Context;

import com.wellarix.entity.SmartDevice;
import com.wellarix.utils.SharePreferencesUtils;

/**
 * 绑定的类，直接存到SharePreferences中
 *
 */
public class BoundIsarahDevice implements BoundDevice{
    private static BoundIsarahDevice bind;
    private Context context;
    
    private BoundIsarahDevice(Context context){
        this.context=context;
    }
    /**
     * Not synchronized; later calls ignore their context argument.
     */
    public static BoundIsarahDevice getInstance(Context context){
        if(bind ==null){
            bind = new BoundIsarahDevice(context);
        }
        return bind;
    }
    @Override
    public int getBindState(Context context) {  
        String deviceName=SharePreferencesUtils.getString3(context,"deviceName");
        String deviceAddress=SharePreferencesUtils.getString3(context,"deviceAddress");
        if(deviceName=="" && deviceAddress==""){
            return 1; 
        }else{
            // Returns 3 when the stored deviceName is the cancelBound marker left by unbindDevice.
            if(deviceName.equals("cancelBound") && deviceName.equals("cancelBound")){
                return 3;
            }else{
                return 2;
            }
            
        }
    }
 
    @Override
    public SmartDevice getBoundDevice() {
        SmartDevice sd= new SmartDevice();
        sd.setAddress(SharePreferencesUtils.getString3(context, "deviceName"));
        sd.setName(SharePreferencesUtils.getString3(context,"deviceAddress"));
        return sd;
    }
    @Override
    public void unbindDevice() {
        SharePreferencesUtils.putString(context, "deviceAddress", "cancelBound");
        SharePreferencesUtils.putString(context, "deviceName", "cancelBound");
    }
    @Override
    public void bindDevice(SmartDevice sd) {
        // 保存本地
        SharePreferencesUtils.putString(context, "deviceAddress", sd.getName());
        SharePreferencesUtils.putString(context, "deviceName", sd.getAddress());
    }

}
