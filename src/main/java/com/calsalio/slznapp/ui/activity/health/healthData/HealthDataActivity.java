/*
 * Shows the health data screen as two lists: phone items and device items, each filled by the
 * presenter through the View callbacks. On every resume it clears the health-map opened flag when
 * either location permission is missing, then asks the presenter to reload, so the lists follow
 * permission changes made outside the screen. Tapping the phone list's start entry requests
 * location permission, checks the system location service, and then starts location recording. The
 * device list's add entry starts device binding. A failed load puts up an error state whose button
 * reloads.
 */
package com.calsalio.slznapp.ui.activity.health.healthData;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.DeviceManager;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.utils.PageStateHolder;
import com.calsalio.appliances.healthmap.service.LocationRecordService;
import com.calsalio.appliances.healthmap.ui.widgets.SystemLocationDialog;
import com.calsalio.appliances.healthmap.utils.DataUtils;
import com.calsalio.appliances.healthmap.utils.HealthMapUtil;
import com.calsalio.appliances.scene.utils.LocationUtil;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.photoskin.activity.PhotoSkinMainActivity;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.health.healthpan.HealthDataBindBean;
import com.calsalio.slznapp.presenter.health.HealthDataConstract;
import com.calsalio.slznapp.presenter.health.HealthDataPresenter;
import com.calsalio.slznapp.activity.BindSuccessActivity;
import com.calsalio.slznapp.ui.adapter.health.HealthDeviceDataAdapter;
import com.calsalio.slznapp.ui.adapter.health.HealthPhoneDataAdapter;

import java.util.List;

public class HealthDataActivity extends BaseTortaNexActivity<HealthDataPresenter> implements HealthDataConstract.View {

    private LinearLayout container;
    private TextView phoneDataTip;
    private TextView deviceDataTip;
    private XRecyclerView phoneDataRecycler;
    private XRecyclerView deviceDataRecycler;

    private HealthPhoneDataAdapter phoneDataAdapter;
    private HealthDeviceDataAdapter deviceDataAdapter;

    private PageStateHolder pageStateHolder;

    /**
     * Launches the screen with no extras; everything it shows comes from the presenter.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HealthDataActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this, R.layout.activity_health_data, null);
        container = (LinearLayout) mView.findViewById(R.id.container);
        phoneDataTip = (TextView) mView.findViewById(R.id.tv_phone_data_tip);
        deviceDataTip = (TextView) mView.findViewById(R.id.tv_device_data_tip);
        phoneDataRecycler = (XRecyclerView) mView.findViewById(R.id.recycler_phone_data);
        deviceDataRecycler = (XRecyclerView) mView.findViewById(R.id.recycler_device_data);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setTitleText(getString(R.string.health_data));

        // The manager returns the recycler it configured, so the field is reassigned to that
        // result before an adapter is set on it.
        phoneDataRecycler = new RecyclerViewManager().initXRecyclerView(mContext, phoneDataRecycler, false, false);
        phoneDataAdapter = new HealthPhoneDataAdapter(this);
        phoneDataRecycler.setAdapter(phoneDataAdapter);

        deviceDataRecycler = new RecyclerViewManager().initXRecyclerView(mContext, deviceDataRecycler, false, false);
        deviceDataAdapter = new HealthDeviceDataAdapter(this);
        deviceDataRecycler.setAdapter(deviceDataAdapter);

        // The holder wraps the container that holds both lists, so the error and success states
        // apply to the whole content area.
        pageStateHolder = new PageStateHolder(container);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Both adapters are created in initData, so this setup depends on initData having run
        // first; otherwise these calls fail on null adapters.
        deviceDataAdapter.setAddBindClickListener(this::bindDevice);

        phoneDataAdapter.setAddBindClickListener(new HealthPhoneDataAdapter.OnAddBindClickListener() {
            @Override
            public void onPhotoSkin() {
                // Records the event through the log manager before opening the photo skin screen.
                Hetlogmanager.getInstance().onEvent("c_sj");
                toActivity(PhotoSkinMainActivity.class);
            }

            @Override
            public void onStartNow() {
                requestLocationPermission();
            }
        });
    }

    private void bindDevice() {
        DeviceManager.getInstance().bindDevice(this, bindCallBack);
    }

    /**
     * Created with the activity and passed to every bind request. A successful bind opens the bind
     * success screen for the returned device, while a failure leaves the screen as it is.
     */
    DeviceManager.DeviceBindCallback bindCallBack = new DeviceManager.DeviceBindCallback() {

        @Override
        public void onSuccess(DeviceBean deviceBean) {
            BindSuccessActivity.start(mContext, deviceBean);
        }

        @Override
        public void onFailed(Throwable e) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Both coarse and fine location are required; losing either one resets the opened flag.
        // The reload below runs on every resume, not only the first.
        if (!RxPermissions.getInstance(AppDelegate.getAppContext()).isGranted("android.permission.ACCESS_COARSE_LOCATION")
                || !RxPermissions.getInstance(AppDelegate.getAppContext()).isGranted("android.permission.ACCESS_FINE_LOCATION")) {
            HealthMapUtil.setOpened(mContext, false);
        }
        loadData();
    }

    /**
     * 请求位置权限
     */
    private void requestLocationPermission() {

        // Below API 23 the permissions are granted at install, so nothing is requested there.
        if (Build.VERSION.SDK_INT >= 23) {
            RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                    .subscribe(this::handleLocationResult);
        } else {
            handleLocationResult(true);
        }
    }

    /**
     * Receives one combined result for both permissions, and a denial does nothing. If permission
     * is granted but the system location service is off, only the settings dialog is shown and
     * recording does not start, so the user must tap start again after turning it on.
     */
    private void handleLocationResult(Boolean aBoolean) {
        if (!aBoolean) {
            return;
        }
        if (!LocationUtil.isLocServiceEnable(mContext)) {
            new SystemLocationDialog(mContext).show();
        } else {
            LocationRecordService.startService(mContext);
            HealthMapUtil.setOpened(mContext, true);
            long time = DataUtils.getStartTime2(mContext);
            // A stored start time of 0 means none was saved yet. An existing start time is kept,
            // so restarting recording does not move the starting point.
            if (time == 0) {
                DataUtils.saveStartTime(mContext, System.currentTimeMillis());
            }
            // Redraws the phone list after the opened flag and start time have changed.
            phoneDataAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showBoundData(List<HealthDataBindBean.DataBean> phoneBean) {
        // The section header shows only when the list has at least one item; an empty list hides
        // it but is still passed to the adapter.
        if (phoneBean.size() > 0) {
            phoneDataTip.setVisibility(View.VISIBLE);
        } else {
            phoneDataTip.setVisibility(View.GONE);
        }
        phoneDataAdapter.setListAll(phoneBean);
        // A load that succeeds after a failure takes the error view off the lists.
        pageStateHolder.setLoadState(PageStateHolder.LoadState.SUCCESS);
    }

    @Override
    public void showUnboundData(List<HealthDataBindBean.DataBean> deviceBean) {
        if (deviceBean.size() > 0) {
            deviceDataTip.setVisibility(View.VISIBLE);
        } else {
            deviceDataTip.setVisibility(View.GONE);
        }
        // Unlike showBoundData, this leaves the page load state unchanged.
        deviceDataAdapter.setListAll(deviceBean);
    }

    @Override
    public void showEmpty() {
        // The retry listener is attached each time the error state is set; retrying calls
        // loadData, the same path onResume uses.
        pageStateHolder.setLoadState(PageStateHolder.LoadState.ERROR)
                .setErrorButtonClickListener(this::onRetryClick);
    }

    private void onRetryClick(View view) {
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        mPresenter.loadHealthData();
    }

}
