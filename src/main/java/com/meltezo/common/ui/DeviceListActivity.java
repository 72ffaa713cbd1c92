/*
 * Shows the user's devices in a pull-to-refresh list and sends each tapped device to a control
 * screen. The rows come from DeviceApi.getDeviceList, which initData, pull refresh and load-more
 * call directly, and which unbind and unshare call after a successful server reply. A tap either
 * opens an SDK-registered custom page or asks HetH5SdkManager for the product's H5 package,
 * listening on RxManage event names built from the product id to choose the H5 activity. Swipe
 * delete wraps the server unbind in an optional per-product hook, and a missing-authorization
 * error triggers a re-login with cached credentials.
 */
package com.meltezo.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.meltezo.common.ClinkSDK;
import com.meltezo.common.R;
import com.meltezo.common.manager.UnbindHookManager;
import com.meltezo.common.ui.adpter.AdapterDeviceList;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.login.LoginCache;
import com.calsalio.basic.data.api.login.model.LoginInfo;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.device.logic.control.DeviceApi;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.h5.sdk.bean.H5DevicePageMessBean;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.manager.HetH5SdkManager;
import com.calsalio.h5.sdk.ui.H5ComBle3AControlActivity;
import com.calsalio.h5.sdk.ui.H5ComGatewayActivity;
import com.calsalio.h5.sdk.ui.H5ComWifiControlActivity;
import com.calsalio.h5.sdk.ui.H5ComZigbeeControlActivity;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.library.api.bind.DevBindService;
import com.calsalio.library.bind.ui.inter.OnDevBindListener;
import com.calsalio.log.Logc;
import com.calsalio.mattressh5devs.MattressOldH5Activity;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.sdk.LibraryService;

import java.io.File;

import rx.functions.Action1;

/**
 * 设备的列表页
 */
public class DeviceListActivity extends ClinkBaseBindActivity
        implements XRecyclerView.LoadingListener, BaseRecyclerViewAdapter.OnItemClickListener<DeviceBean> {
    private static final String TAG = "DeviceListActivity";

    /**
     * Created in initRecyclerView, so it stays null until initUI runs; getDeviceList checks it
     * before filling rows.
     */
    private AdapterDeviceList deviceListAdapter;
    //设备长点击事件
    protected BaseRecyclerViewAdapter.OnItemLongClickListener<DeviceBean> onItemLongClickListener;
    private SwipeMenuRecyclerView mRecyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_clink_device_list_activty;
    }

    @Override
    protected void initData() {
        // The request callbacks call mRecyclerView, so the view must be bound before the response
        // arrives.
        getDeviceList();
    }

    @Override
    protected void initUI() {
        setTopTitle("设备列表");
        // The right-hand header text starts the bind flow for a new device.
        tophead.setRightText("绑定", v-> gotoBindV4(this));
        // The settings icon is added only when AppManager.SHOW_SETTINGS is set.
        if (AppManager.SHOW_SETTINGS) {
            setRightIcon(R.mipmap.setting, v -> startActivity(new Intent(this, SettingActivity.class)));
        }
        mRecyclerView = findViewById(R.id.device_list_recyclerview);
        initRecyclerView();

    }

    @Override
    public void initView() {
        super.initView();
    }

    private void getDeviceList() {
        // Both the success and error callbacks end the refresh and hide loading first, so the
        // spinner stops whatever the outcome.
        DeviceApi.getApi().getDeviceList()
                .subscribe(
                        deviceBeans -> {
                            mRecyclerView.refreshComplete();
                            hideLoading();
                            // A null result leaves the current rows as they are instead of
                            // clearing them.
                            if (deviceBeans != null && deviceListAdapter != null) {
                                Logc.info("uu====getDeviceList==>" + deviceBeans.toString());
                                deviceListAdapter.setListAll(deviceBeans);
                            }
                        },
                        throwable -> {
                            mRecyclerView.refreshComplete();
                            hideLoading();
                            Logc.info("uu====getDeviceList.Throwable==>" + throwable.getMessage());
                            // Only this exact error message takes the re-login path; any other
                            // message is shown as a toast.
                            if("缺少授权信息".equals(throwable.getMessage())){
                                onLoginoutListener(throwable.getMessage());
                            }else {
                                ToastUtil.showToast(this,throwable.getMessage());
                            }
                        }
                );
    }

    private void gotoBindV4(Activity activity) {
        DevBindService bindService = LibraryService.getService(DevBindService.class);
        // With no DevBindService registered, the bind button silently does nothing.
        if (bindService == null) {
            return;
        }
        bindService.startBind(activity, new OnDevBindListener<DeviceBean>() {
            @Override
            public void onDevBindFailed(Exception e) {
                DeviceListActivity.this.tips("绑定失败\r\n" + e.getMessage());
            }

            @Override
            public void onDevBindSucess(DeviceBean deviceBean) {
                DeviceListActivity.this.tips("绑定成功");
                // After a successful bind, the list is put into its refreshing state so that it
                // can show the new device.
                DeviceListActivity.this.mRecyclerView.setRefreshing(true);
            }
        });
    }


    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        //设置方向
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingListener(this);
        // Load-more is disabled here, so scrolling to the end is not expected to trigger
        // onLoadMore.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setSwipeDirection(1);
        mRecyclerView.setRefreshProgressStyle(0);
        mRecyclerView.setLoadingMoreProgressStyle(0);
        mRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        deviceListAdapter = new AdapterDeviceList(mContext, R.layout.clink_device_list_item_app);
        mRecyclerView.setAdapter(deviceListAdapter);
        deviceListAdapter.setOnItemClickListener(this);
        // The long-click listener is attached only if the field was set before initRecyclerView
        // runs; setting it later does not reach this adapter.
        if (onItemLongClickListener != null) {
            deviceListAdapter.setOnItemLongClickListener(onItemLongClickListener);
        }

        // A swipe-menu click passes the row position to delDevice, which opens the delete
        // confirmation.
        deviceListAdapter.setISwipeMenuClickListener((adapterView, position) -> delDevice(position));
    }

    @Override
    public void onRefresh() {
        getDeviceList();
    }

    @Override
    public void onLoadMore() {
        // Reloads the whole list rather than fetching a next page.
        getDeviceList();
    }

    @Override
    public void onItemClick(View view, DeviceBean deviceBean, int position) {
        gotoNext(deviceBean);
    }

    @Deprecated
    public void onDeviceBind(View v) {

    }

    private void gotoNext(final DeviceBean deviceBean) {
        // A custom page registered for the product takes priority, and no H5 package is requested.
        if (ClinkSDK.getInstance().hasCustomPage(deviceBean.getProductId())) {
            ClinkSDK.getInstance().startDeviceControlPage(this,deviceBean);
        }else {
            // Removing any earlier listener for this product first stops repeated taps from
            // stacking handlers that would each open a page.
            RxManage.getInstance().unregister("HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS" + deviceBean.getProductId());
            //H5设备控制页面跳转
            RxManage.getInstance().register("HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS" + deviceBean.getProductId(), new Action1<Object>() {
                @Override
                public void call(Object o) {
                    // Assumes the event payload is an H5DevicePageMessBean; a null payload does
                    // nothing.
                    H5DevicePageMessBean mess = (H5DevicePageMessBean) o;
                    if (mess != null) {
                        String libVersion = mess.getLibVersion();
                        String h5LocalPathUrl = mess.getH5LocalPathUrl();
                        h5LocalPathUrl.replaceAll("/4972", "");
                        Uri uri = Uri.fromFile(new File(h5LocalPathUrl));
                        String localCachePath = uri.toString();
                        /*统一拼接上/index.html启动页面*/
                        String url = localCachePath + "/index.html";
                        Logc.info("==== " + url);
                        H5PackParamBean h5PackParamBean = new H5PackParamBean();
                        h5PackParamBean.setDeviceBean(deviceBean);
                        h5PackParamBean.setH5OpenUrl(url);
                        // The checks run in order: a custom startPage, then product id 4760, then
                        // an empty libVersion, then the module type.
                        if (ClinkSDK.getInstance().isNeedCustomPage(deviceBean.getProductId())) {//优先级最高
                            ClinkSDK.getInstance().startPage(DeviceListActivity.this,h5PackParamBean);
                        }else if (deviceBean.getProductId() == 4760) {//网关
                            H5ComGatewayActivity.start(DeviceListActivity.this, h5PackParamBean);
                        } else {
                            // Both branches for an empty libVersion open H5ComWifiControlActivity;
                            // the sleep-lamp check only decides whether a warning is logged.
                            if (TextUtils.isEmpty(libVersion)) {
                                if (AppManager.isProductSleepLamp(deviceBean)) {//助眠灯
                                    H5ComWifiControlActivity.start(DeviceListActivity.this, h5PackParamBean);
                                } else {

                                    Logc.warn(TAG, "H5IndexActivity is not support!");

                                    H5ComWifiControlActivity.start(DeviceListActivity.this, h5PackParamBean);
                                }
                            } else {
                                // Module type 2 with device type 6 and subtype 1 or 2 opens
                                // MattressOldH5Activity; other module-type-2 devices open the BLE
                                // control page.
                                if (deviceBean.getModuleType() == 2) {
                                    if (deviceBean.getDeviceTypeId() == 6 && (deviceBean.getDeviceSubtypeId() == 1 || deviceBean.getDeviceSubtypeId() == 2)) {
                                        //旧款床垫设备
                                        MattressOldH5Activity.start(DeviceListActivity.this, h5PackParamBean);

                                    } else {
                                        H5ComBle3AControlActivity.start(DeviceListActivity.this, h5PackParamBean);
                                    }

                                } else if (deviceBean.getModuleType()==8){
                                    //zigbee 设备
                                    H5ComZigbeeControlActivity.start(DeviceListActivity.this,h5PackParamBean);
                                }else {
                                    //wifi 设备
                                    H5ComWifiControlActivity.start(DeviceListActivity.this, h5PackParamBean);
                                }
                            }
                        }


                    }
                }
            });
            // The failure event is keyed by product id in the same way and only shows a
            // download-error toast.
            RxManage.getInstance().unregister("HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED" + deviceBean.getProductId());
            RxManage.getInstance().register("HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED" + deviceBean.getProductId(), new Action1<Object>() {
                @Override
                public void call(Object o) {
                    ToastUtil.showToast(DeviceListActivity.this, "H5包下载错误");
                }
            });
            // Both listeners are registered before the request, so an immediate success or failure
            // event still finds a handler.
            HetH5SdkManager.getInstance().getH5Plug(this, deviceBean);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes this activity's class name to Hetlogmanager when the page leaves the foreground.
        Hetlogmanager.getInstance().recordPageName(this.getClass().getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Hetlogmanager.getInstance().recordFragmentName(this.getClass().getName());

    }

    /** * 删除设备 * @param position  位置 */
    public void delDevice(int position) {
        // The position indexes the adapter's list directly; a device with an empty deviceId gets
        // no dialog.
        final DeviceBean deviceBean = deviceListAdapter.getList().get(position);
        if (TextUtils.isEmpty(deviceBean.getDeviceId()))
            return ;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否确认删除该设备");
        builder.setPositiveButton("删除", (dialogInterface, i) -> {
            showLoading("请稍等...");
            // The hook is looked up by product id; null means the unbind runs without a before or
            // after step.
            final UnbindHookManager.IUnbindHook interceptor = UnbindHookManager.getInstance().get(deviceBean.getProductId());
            final Runnable unbindTask = () -> {
                // Share value 1 unshares and 2 unbinds; any other value only hides loading, and no
                // request is sent.
                if (deviceBean.getShare() == 1) {
                    unsharebind(getApplicationContext(),deviceBean,interceptor);
                } else if (deviceBean.getShare() == 2) {
                    unbind(getApplicationContext(),deviceBean,interceptor);
                } else {
                    hideLoading();
                }
            };

            if (interceptor != null) {
                // The unbind runs only when the hook answers exactly "unbind.ok"; any other answer
                // is shown as the failure reason.
                interceptor.beforeUnbindTortanex(getApplicationContext(), deviceBean, s -> {
                    if (TextUtils.equals(s, "unbind.ok")) {
                        unbindTask.run();
                    } else {
                        Logc.debug("Unbind interceptor failed:"+s);
                        hideLoading();
                        tips("解绑失败："+s);

                    }

                });
            }else {
                Logc.debug("=============Interceptor is null=================");
                unbindTask.run();
            }

        }).setNegativeButton(getString(R.string.btn_cancel), (dialogInterface, i) -> Logc.debug("===========Cancel==========="));
        builder.show();
    }

    private void unbind(Context context, DeviceBean deviceBean, UnbindHookManager.IUnbindHook interceptor) {
        // On success, loading is hidden by the getDeviceList callbacks, not here.
        DetailApi.getApi().unbind(deviceBean.getDeviceId()).subscribe(extaData->{
            if (!TextUtils.isEmpty(extaData))
                tips(extaData);
            // After a successful unbind the list is reloaded before the product hook's
            // afterUnbindTortanex runs.
            getDeviceList();
            if(interceptor!=null) {
                interceptor.afterUnbindTortanex(context, deviceBean);
            }
        },e->{
            // On error the after-unbind hook is not called, and a message is shown only when one
            // exists.
            hideLoading();
            if (e != null && e.getMessage() != null) {
                tips(e.getMessage());
            }
        });

    }
    private void unsharebind(Context context, DeviceBean deviceBean, UnbindHookManager.IUnbindHook interceptor) {
        // Sends an empty second argument; success and error handling match unbind.
        DetailApi.getApi().unsharebind(deviceBean.getDeviceId(),"").subscribe(extaData->{
            if (!TextUtils.isEmpty(extaData))
                tips(extaData);
            getDeviceList();
            if(interceptor!=null) {
                interceptor.afterUnbindTortanex(context, deviceBean);
            }
        },e->{
            hideLoading();
            if (e != null && e.getMessage() != null) {
                tips(e.getMessage());
            }
        });

    }

    @Override
    protected void onLoginoutListener(String errorMsg) {
        Logc.error("device list",errorMsg);
        /*如果缺少SDK相关授权的时候，用缓存的账户重新登录*/
        LoginInfo loginInfo = LoginCache.getInstance().get();
        // Without cached login info, the error is shown and the activity closes.
        if (loginInfo==null){
            tips(errorMsg);
            finish();
            return;
        }
        String username = loginInfo.getAccount();
        String password = loginInfo.getPassword();
        // An empty username or password only shows a tip; the login is still attempted.
        if(TextUtils.isEmpty(username)){
            tips("username is empty.");
        }
        if(TextUtils.isEmpty(password)){
            tips("password is empty");
        }

        // On success it stores the auth model if present, saves the credentials again and reloads
        // the list; on failure it shows the original error and closes the activity.
        Api.getInstance().login(username, password). subscribe(authModel -> {
            if (authModel!=null)
                TokenManager.getInstance().setAuthModel(authModel);

                    /*保存用户账户密码*/
            LoginCache.getInstance().save(username,password);
            onRefresh();
        }, throwable -> {
            tips(errorMsg);
            finish();
        });


    }
}
