/*
 * Base for converters that pair a module model with a BLE manager. Incoming JSON commands become
 * connect or disconnect calls on the manager, and the model or raw protocol text is pushed out
 * through the manager's read listener. Every method except cleanModule dereferences manager, so it
 * must be set before use.
 */
package com.meltezo.ble.base.convert;

import com.meltezo.ble.base.BaseModule;
import com.meltezo.ble.base.manager.BaseBleNsdManager;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.bluetoothbase.common.State;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class BaseConvert<T extends BaseModule, K extends BaseBleNsdManager>{
    protected T module;
    protected K manager;
    protected JSONObject cmdJson;
    protected Object updateFlag=null;

    /**
     * Leaves module and manager null; they must be assigned before any conversion method runs.
     */
    public BaseConvert(){

    }

    public BaseConvert(T module, K manager){
        this.module = module;
        this.manager = manager;
    }

    public K getManager() {
        return manager;
    }

    public T getModule() {
        return module;
    }

    /**
     * 模型转换成第三方协议
     */
    public boolean toThirdProtocol(JSONObject module){
        // A null command gives false. Otherwise the int under Base_Null_OnOff_Null decides: 1
        // connects when not connected, and 0 disconnects when connected. Any other value changes
        // nothing but still returns true, while a missing or non-numeric key throws JSONException
        // and yields false.
        if(null == module){
            return false;
        }
        try{
            int connectStatus = Integer.valueOf(module.getInt("Base_Null_OnOff_Null"));
            manager.getDeviceBean();
            if(connectStatus == 1 && manager.getState() != State.CONNECT_SUCCESS){
                manager.connect(manager.getIdentifier());
            }else if(connectStatus == 0 && manager.getState() == State.CONNECT_SUCCESS){
                // Set before disconnect so the flag is already true when the disconnect is
                // handled.
                manager.isManualDisconn.set(true);
                manager.disconnect(manager.getIdentifier());
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean baseToThirdProtocol(JSONObject module){
        if(null == module){
            return false;
        }
        // Key names are tried in turn: Base_Null_OnOff_Null, then Base_Null_OnOff_Connect, then
        // toThirdProtocol. That last step reads the first key again, so a command like {"x":1}
        // carrying neither key ends with false.
        try{
            int connectStatus = Integer.valueOf(module.getInt("Base_Null_OnOff_Null"));
            if(connectStatus == 1){
                if(manager.getState() != com.calsalio.bluetoothbase.common.State.CONNECT_SUCCESS){
                    manager.connect(manager.getIdentifier());
                }
            }else if(connectStatus == 0){
                if(manager.getState() == com.calsalio.bluetoothbase.common.State.CONNECT_SUCCESS){
                    manager.isManualDisconn.set(true);
                    manager.disconnect(manager.getIdentifier());
                }
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            try{
                int connectStatus = Integer.valueOf(module.getInt("Base_Null_OnOff_Connect"));
                manager.getDeviceBean();
                if(connectStatus == 1){
                    if(manager.getState() != com.calsalio.bluetoothbase.common.State.CONNECT_SUCCESS){
                        manager.connect(manager.getIdentifier());
                    }
                }else if(connectStatus == 0){
                    if(manager.getState() == com.calsalio.bluetoothbase.common.State.CONNECT_SUCCESS){
                        manager.isManualDisconn.set(true);
                        manager.disconnect(manager.getIdentifier());
                    }
                }
                return true;
            } catch (JSONException e1) {
                e1.printStackTrace();
                return toThirdProtocol(module);
            }
        }
    }



    /**
     * 将模型以 JSON 交给读取监听
     */
    public String to3AProtocol() {
        // Serializes the whole model with Gson; "SUCCESS" is returned even when no listener is set
        // and nothing is sent.
        if(manager.readListener != null){
            String json = GsonUtil.getInstance().toJson(module);
            manager.readListener.onRead(json);
        }
        return "SUCCESS";
    }

    /**
     * 将第三方协议数据交给读取监听
     */
    public String to3AProtocol(String thirdProtocol) {
        if(manager.readListener != null){
            manager.readListener.onRead(thirdProtocol);
        }
        return "SUCCESS";
    }

    public void cleanModule(){
        // Only the connect status is reset to 0; other model fields keep their values.
        if(module != null){
            module.setBase_Null_Status_Connect(0);
        }
    }

}
