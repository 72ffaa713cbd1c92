/*
 * Shows the devices passed in through the arguments as a two-column grid, and turns a control
 * request from a grid item into a packet sent through DeviceApi. onCreate reads the list, and
 * onLazyLoad builds the grid and adapter once, after the view exists and the fragment is visible.
 * A control click goes from sendControlCommand through DeviceSendDataStrategy and
 * dispatchSendPacket to sendPacket. The result comes back through ICtrlCallback to an
 * IMethodCallBack, which hides the loading indicator. updateDeviceState and updateDeviceStatusCode
 * forward to the adapter, so they rely on onLazyLoad having already run.
 */
package com.calsalio.slznapp.ui.fragment.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.control.bean.SendPacketData;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.ISendDataStrategyCb;
import com.calsalio.device.logic.control.manager.DeviceSendDataStrategy;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.DeviceApi;
import com.calsalio.slznapp.manager.DeviceControlRouterManager;
import com.calsalio.slznapp.model.device.MyDeviceBean;
import com.calsalio.slznapp.ui.adapter.device.MyDeviceAdapter;
import com.calsalio.slznapp.ui.fragment.BaseLazyFragment;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.model.PacketDataBean;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceFragment extends BaseLazyFragment {

    private List<MyDeviceBean> deviceList;

    private RecyclerView listRecyclerView;
    private MyDeviceAdapter deviceAdapter;

    /**
     * The list is stored under "device_list", the key onCreate reads back. The cast requires the
     * list's runtime class to be Serializable, or a ClassCastException is thrown here.
     */
    public static DeviceFragment newInstance(List<MyDeviceBean> list) {
        DeviceFragment fragment = new DeviceFragment();
        Bundle args = new Bundle();
        args.putSerializable("device_list", (Serializable) list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is an unchecked cast of what newInstance stored. If the fragment was created
        // without arguments, getArguments() is null and this line throws.
        deviceList = (List<MyDeviceBean>) getArguments().getSerializable("device_list");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root is not given layout params from a
        // container.
        View view = inflater.inflate(R.layout.fragment_device, null);
        listRecyclerView = view.findViewById(R.id.list_recyclerview);
        // The flag must be set before onLazyLoad, which returns early unless both initialized and
        // userVisible are true. If the fragment is not yet visible, setup waits for a later
        // onLazyLoad call.
        initialized = true;
        onLazyLoad();
        return view;
    }

    /**
     * 更新配置状态
     *
     * @param deviceId 设备id
     * @param config   配置有变化的数据
     */
    public void updateDeviceState(String deviceId, String config) {
        // deviceAdapter is only created in onLazyLoad, so calling this before the grid is set up
        // throws a NullPointerException.
        deviceAdapter.updateConfigData(deviceId, config);
    }

    /**
     * 更新设备状态
     *
     * @param deviceId 设备id
     * @param status   设备状态
     */
    public void updateDeviceStatusCode(String deviceId, int status) {
        // This has the same precondition as updateDeviceState: the adapter must already exist.
        deviceAdapter.updateOnlineStatus(deviceId, status);
    }

    /**
     * 控制设备
     */
    private void sendControlCommand(final DeviceBean deviceBean, final String content, final IMethodCallBack iMethodCallBack) {
        Logc.info("--------send-------->>" + content);

        // An empty command fails at once with (-1, -1), the same pair every failure path here
        // reports.
        if (TextUtils.isEmpty(content)) {
            iMethodCallBack.onFailed(-1, -1);
            return;
        }
        SendPacketData sendPacketData;
        JSONObject jsonObj = null;
        try {
            // The content must parse as a JSON object. Text that does not parse is reported as a
            // failure through the callback, not thrown. The contains checks are cheap text tests
            // made before the object lookups.
            jsonObj = new JSONObject(content);
            if (content.contains("updateTime")) {
                if (jsonObj.has("updateTime")) {
                    jsonObj.remove("updateTime");
                }
            }
            if (content.contains("userId")) {
                if (jsonObj.has("userId")) {
                    jsonObj.remove("userId");
                }
            }

            // 包含updateFlag时移除该字段
            if (content.contains("updateFlag")) {
                jsonObj.remove("updateFlag");
                ProtocolManager.getInstance().setUpdateFlag(true);
            } else {
                ProtocolManager.getInstance().setUpdateFlag(true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            iMethodCallBack.onFailed(-1, -1);
            return;
        }
        // Wraps the cleaned JSON with a callback that maps ICtrlCallback onto IMethodCallBack.
        // Success reports (0, 0), and both failure kinds report (-1, -1).
        sendPacketData = new SendPacketData<>(jsonObj.toString(), new ICtrlCallback() {
            @Override
            public void onSucess() {
                iMethodCallBack.onSucess(0, 0);
            }

            @Override
            public void onFailed(Throwable e) {
                iMethodCallBack.onFailed(-1, -1);
            }

            @Override
            public void onProtocolError(Throwable e) {
                iMethodCallBack.onFailed(-1, -1);
            }
        });

        // The packet is handed to the strategy through addFilter. Whatever packet the strategy
        // passes to the lambda is sent for the deviceBean captured here.
        new DeviceSendDataStrategy((ISendDataStrategyCb<SendPacketData>) data -> dispatchSendPacket(deviceBean, data)
        ).addFilter(sendPacketData);
    }

    private void dispatchSendPacket(DeviceBean deviceBean, SendPacketData data) {
        sendPacket(deviceBean, data);
    }

    private void sendPacket(DeviceBean deviceBean, SendPacketData data) {
        // A null packet returns with no callback at all. A null device or empty JSON instead fails
        // the packet's own callback with a short exception message.
        if (data == null) {
            return;
        }
        String sendData = data.getJson();
        final ICtrlCallback callback = data.getCallback();
        if (deviceBean == null) {
            if (callback != null) {
                callback.onFailed(new Exception("device is null."));
            }
            return;
        }

        if (TextUtils.isEmpty(sendData)) {
            if (callback != null) {
                callback.onFailed(new Exception("json is null."));
            }
            return;

        }

        Logc.info("大循环发送数据");
        // The packet carries the JSON plus the device's type (narrowed to short), subtype
        // (narrowed to byte) and MAC, which ProtocolManager uses to build the payload.
        PacketDataBean packetData = new PacketDataBean();
        packetData.setJson(sendData);

        if (deviceBean != null) {
            packetData.setDeviceType((short) deviceBean.getDeviceTypeId());
            packetData.setDeviceSubType((byte) deviceBean.getDeviceSubtypeId());
            packetData.setDeviceMac(deviceBean.getMacAddress());
        }
        // 包含updateflag时将其改为updateFlag，否则由ProtocolManager生成数据
        String headData;
        if (sendData.contains("updateflag")) {
            // For example, {"updateflag":1} is sent as {"updateFlag":1} without going through
            // ProtocolManager. replace changes every occurrence in the text, values included.
            headData = sendData.replace("updateflag", "updateFlag");
        } else {
            headData = ProtocolManager.getInstance().createDataPacket(packetData);
        }
        if (TextUtils.isEmpty(headData)) {
            // 为空时发送原始数据
            headData = sendData;
        }

        // The payload is sent with the literal type "4". A result goes to notifyApiResult and a
        // stream error goes to notifyApiError.
        DeviceApi.getInstance().sendDeviceData(deviceBean.getDeviceId(), "4", headData)
                .subscribe(result -> notifyApiResult(callback, result),
                        e -> notifyApiError(callback, e));
    }

    /**
     * Code 0 means success; any other code fails with the server message as the exception text. A
     * null result or null callback is ignored, so no outcome is reported in that case.
     */
    private static void notifyApiResult(ICtrlCallback callback, ApiResult result) {
        if (result == null || callback == null) {
            return;
        }
        if (result.getCode() == 0) {
            Logc.info("大循环发送数据 成功");
            callback.onSucess();
        } else {
            Logc.info("大循环发送数据 失败");
            callback.onFailed(new Exception(result.getMsg()));

        }
    }

    /**
     * The error is logged first, so it is recorded even when no callback exists to receive it.
     */
    private static void notifyApiError(ICtrlCallback callback, Throwable t) {
        Logc.e("大循环发送数据 失败", t.toString());
        if (callback != null) {
            callback.onFailed(t);
        }
    }

    @Override
    protected void onLazyLoad() {
        if (!initialized || !userVisible) {
            return;
        }
        // dataLoaded is set before any setup, so a repeat call after the first successful pass
        // returns here.
        if (dataLoaded) {
            return;
        }
        dataLoaded = true;

        listRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        // The cast assumes the RecyclerView still has its default animator. Turning off change
        // animations means single-item updates from updateConfigData or updateOnlineStatus redraw
        // in place instead of cross-fading.
        DefaultItemAnimator animator = (DefaultItemAnimator) listRecyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);

        deviceAdapter = new MyDeviceAdapter<>(getActivity());
        listRecyclerView.setAdapter(deviceAdapter);

        deviceAdapter.setItemClickListener(new MyDeviceAdapter.IDeviceItemClickListener() {

            @Override
            public void onDeviceItemClick(View itemView, DeviceBean bean, int position) {
                // Tapping an item opens that device's own page through the router.
                DeviceControlRouterManager.getInstance().openDevice(getActivity(), bean);
            }

            @Override
            public void onControlClick(MyDeviceBean myDeviceBean, String content) {

                // Loading is shown before the send, and both callback paths hide it. A failure
                // also shows the operation-failed toast.
                showLoading();
                sendControlCommand(myDeviceBean.getDeviceBean(), content, new IMethodCallBack() {
                    @Override
                    public void onSucess(int i, Object o) {
                        hideLoading();
                    }

                    @Override
                    public void onFailed(int i, Object o) {
                        CommonToast.showErrorToast(getActivity(), getString(R.string.operation_failed));
                        hideLoading();
                    }
                });
            }
        });
        // The list is handed to the adapter only after the click listener is set.
        deviceAdapter.setListAll(deviceList);
    }

}
