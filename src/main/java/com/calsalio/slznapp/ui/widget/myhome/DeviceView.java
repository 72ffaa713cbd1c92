/*
 * Home-screen card listing the user's devices in a horizontal strip. On its first call,
 * loadDevices shows the locally cached list, then fetches the list from DeviceApi. A successful
 * result replaces both the strip and the cache; a failure leaves the strip as it is. Every render
 * reports loadState and the full device list to the IDeviceCallBack given to loadDevices, so that
 * call must come before any result arrives. Online devices come first, and with four or more, only
 * four are shown plus a blank entry that opens the full device list.
 */
package com.calsalio.slznapp.ui.widget.myhome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.common.base.BaseView;
import com.calsalio.appliances.common.manager.DeviceManager;
import com.calsalio.appliances.common.manager.ProductManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.DeviceApi;
import com.calsalio.slznapp.manager.DeviceControlRouterManager;
import com.calsalio.slznapp.ui.activity.device.BindSuccessActivity;
import com.calsalio.slznapp.ui.activity.device.MyDeviceActivity;
import com.calsalio.slznapp.ui.adapter.myhome.MyDeviceAdapter;
import com.calsalio.slznapp.utils.DbUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceView extends BaseView {
    private TextView addDeviceButton; //添加按钮
    private RecyclerView deviceList;
    private IDeviceCallBack callBack;
    private MyDeviceAdapter deviceAdapter;
    private Group emptyGroup;

    private boolean firstLoad = true;//是否第一次加载list
    private int loadState;// 0: loading  1: 有设备  2: 没有设备
    private static final int MAX_SHOWN_DEVICES = 4; //最多显示4个设备
    /**
     * Full device list from the last DB read or successful response, passed unchanged to the
     * callback; the strip may show fewer.
     */
    private List<DeviceBean> devices = new ArrayList<>();

    /**
     * Passed along when adding a device; a success opens BindSuccessActivity for the returned
     * device, and a failure is ignored.
     */
    DeviceManager.IBindCallBack bindCallBack = new DeviceManager.IBindCallBack() {

        @Override
        public void onFailed(Throwable e) {

        }

        @Override
        public void onSuccess(DeviceBean deviceBean) {
            BindSuccessActivity.start(mContext,deviceBean);
        }
    };

    public DeviceView(Context context) {
        super(context);
    }

    public DeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutID() {
        return R.layout.layout_home_device;
    }

    @Override
    public void initView(View mRootView) {
        emptyGroup = findViewById(R.id.group_empty);
        addDeviceButton = findViewById(R.id.tv_add_device);
        deviceList = findViewById(R.id.list_device);
        deviceList.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
        deviceAdapter = new MyDeviceAdapter(mContext);
        deviceList.setAdapter(deviceAdapter);
        deviceAdapter.setEdgeMargin(14);
        deviceAdapter.setOnItemClickListener((view, object, position) ->
                onDeviceClick(view, object, position));
    }

    /**
     * Logs a click event with the device name. A device without a name, such as the blank entry
     * added by showDevices, opens MyDeviceActivity and logs its own event; named devices go to
     * DeviceControlRouterManager.
     */
    private void onDeviceClick(View view, Object o, int i) {
        DeviceBean deviceBean = (DeviceBean)o;
        HashMap<String, String> maps = new HashMap<>();
        maps.put("c_s_t",deviceBean.getDeviceName());
        Hetlogmanager.getInstance().onEventWithParams("c_s_t",maps);
        if (TextUtils.isEmpty(deviceBean.getDeviceName())) {
            mContext.startActivity(new Intent(mContext, MyDeviceActivity.class));
            Hetlogmanager.getInstance().onEvent("c_sy_qb");
        } else {
            DeviceControlRouterManager.getInstance().openDevice(mContext,deviceBean);
        }
    }

    private void onAddDeviceClick(View view) {
        // mContext is cast to Activity, so this view must be inflated with an Activity context, or
        // the tap throws ClassCastException.
        DeviceManager.a().a((Activity) mContext,bindCallBack);
    }

    @Override
    public void bindEvent() {
        addDeviceButton.setOnClickListener(v -> onAddDeviceClick(v));
    }

    public void loadDevices(IDeviceCallBack callBack) {
        this.callBack = callBack;
        // Reset to loading; each render below sets it to 1 or 2 before reporting.
        loadState = 0;
        // Only the first call reads the cache, so on that call the callback can fire twice, once
        // for cached data and once for the network result. Later calls keep the current strip
        // until the response comes.
        if(firstLoad) {
            firstLoad = false;
            getDeviceListFromDB(); //第一次进入，读取本地缓存
        }
        DeviceApi.getInstance().getDeviceList()
                .subscribe(apiResult -> onDevicesLoaded(apiResult), throwable -> onDevicesError(throwable));
    }

    private void onDevicesLoaded(ApiResult apiResult) {
        if(apiResult.isOk()) {
            // The raw data may be null; showDevices treats that as no devices, and saveDevicesToDb
            // stores an empty list.
            devices = (List<DeviceBean>)apiResult.getData();
            showDevices((List<DeviceBean>)apiResult.getData());
            saveDevicesToDb((List<DeviceBean>)apiResult.getData()); //保存到数据库
        }else
            getDeviceFailed();
    }

    private void onDevicesError(Throwable throwable) {
        getDeviceFailed();
        throwable.printStackTrace();
    }

    private void saveDevicesToDb(List<DeviceBean> listall) {
        DbUtils.saveDeviceList(listall == null ? new ArrayList<>() : listall);
    }

    private void showDevices(List<DeviceBean> list) {
        if(list == null || list.size() <= 0){
            loadState = 2;
            refreshList(new ArrayList<>());
            return;
        }

        // For a signed-in user, the id of the first device for which ProductManager.t returns true
        // is stored under "sheep_device_id" plus the user id. With no match, the stored value is
        // left as it was.
        HetUserInfoBean userInfo = HetUserManager.getInstance().getCurrentUser();
        if (userInfo != null) {
            for (DeviceBean deviceBean : list) {
                if (ProductManager.t(deviceBean)) {
                    SharePreferencesUtil.putString(mContext,"sheep_device_id"+userInfo.getUserId(),deviceBean.getDeviceId());
                    break;
                }
            }
        }
        List<DeviceBean> items = sortByOnline(list);
        // Four or more devices, exactly four included: the first four after sorting are kept, and
        // a blank DeviceBean is added as a fifth item. Adding to the subList inserts into the
        // sorted copy, not into list or devices. Example: 6 devices with 2 offline give the 4
        // online ones plus the blank entry, 5 items.
        if(items.size() >= MAX_SHOWN_DEVICES){
            //超过四个设备要取其中四个
            items = items.subList(0, MAX_SHOWN_DEVICES);
            items.add(new DeviceBean());
        }
        loadState = 1;
        refreshList(items);
    }


    private void getDeviceListFromDB() {
        List<DeviceBean> list = DbUtils.getDeviceList();
        devices = list;
        showDevices(list);
    }

    /**
     * refreshList keeps the current list on screen on null, so a failure leaves it there and only
     * notifies callBack with loadState 2.
     */
    private void getDeviceFailed() {
        loadState = 2;
        refreshList(null);
        Logc.e("devlog","getDeviceList ---failed");
    }

    /**
     * Stable split into two new lists: status 2 goes last, every other status counts as online,
     * and each group keeps its original order. source is not modified.
     */
    private List<DeviceBean> sortByOnline(List<DeviceBean> source) {
        List<DeviceBean> onlineList = new ArrayList<>();
        List<DeviceBean> offlineList = new ArrayList<>();

        for(DeviceBean deviceBean:source){
            // 2: offline
            if(deviceBean.getOnlineStatus()== 2){
                offlineList.add(deviceBean);
            }else{
                onlineList.add(deviceBean);
            }
        }

        onlineList.addAll(offlineList);
        return onlineList;
    }

    /**
     * null keeps the strip and only reports; an empty list clears the adapter and shows the empty
     * group; otherwise the items replace the adapter's contents. callBack must already have been
     * set by loadDevices.
     */
    private void refreshList(List<DeviceBean> items) {
        if(items==null){
            callBack.onStatusChanged(loadState, devices);
            return;
        }

        if(items.size() > 0) {
            deviceAdapter.setListAll(items);
            emptyGroup.setVisibility(GONE);
            deviceList.setVisibility(View.VISIBLE);
        } else {
            deviceAdapter.clear();
            emptyGroup.setVisibility(View.VISIBLE);
            deviceList.setVisibility(GONE);
        }
        callBack.onStatusChanged(loadState, devices);
    }


    /**
     * Receives loadState, as described on that field, and the full device list, which is null when
     * a successful response carries no data.
     */
    public interface IDeviceCallBack{
        void onStatusChanged(int loadState, List<DeviceBean> body);
    }
}
