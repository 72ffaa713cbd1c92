/*
 * Shows a pull-to-refresh list of simulator devices loaded by the presenter and returns the
 * product the user picks to the caller. Tapping a device opens SimulatorDeviceInputDialog with
 * that device's products. The dialog's callback puts the chosen product into the result intent and
 * finishes with RESULT_OK. Both results and failures from the presenter end the refresh animation.
 */
package com.calsalio.appliances.scene.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.model.simulator.SimulatorDeviceBean;
import com.calsalio.appliances.scene.model.simulator.SimulatorProductBean;
import com.calsalio.appliances.scene.presenter.DeviceInputConstract;
import com.calsalio.appliances.scene.presenter.DeviceInputPresenter;
import com.calsalio.appliances.scene.ui.adapter.DeviceInputAdapter;
import com.calsalio.appliances.scene.ui.widget.SimulatorDeviceInputDialog;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;

import java.util.List;

/**
 * @desc  选择输入控制设备界面
 */
public class DeviceInputActivity extends BaseTortaNexActivity<DeviceInputPresenter> implements XRecyclerView.LoadingListener,DeviceInputConstract.View {


    private XRecyclerView mRecyclerView;
    private DeviceInputAdapter mDeviceInputAdapter;
    private SimulatorDeviceInputDialog mDialog;

    public static void startDeviceInputActivityForResult(Activity activity){
        Intent mIntent = new Intent(activity,DeviceInputActivity.class);
        // The caller receives the result in onActivityResult under request code 3.
        activity.startActivityForResult(mIntent,3);
    }


    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_device_input, null);
        initRecyclerView(view);
        // The dialog is built during view creation, so it exists before any item can be tapped.
        initDialog();
        return view;
    }

    private void initRecyclerView(View view) {
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.rv_device_type);
        mRecyclerView = new RecyclerViewManager().initXRecyclerView(this,mRecyclerView,true,false);
        mRecyclerView.setLoadingListener(this);
        mDeviceInputAdapter = new DeviceInputAdapter(this,R.layout.item_simulator_device);
        mRecyclerView.setAdapter(mDeviceInputAdapter);
        // Each tap hands the tapped device's product list to the shared dialog.
        mDeviceInputAdapter.setOnItemClickListener((BaseRecyclerViewAdapter.OnItemClickListener<SimulatorDeviceBean>) (itemView, item, position) -> {
            SimulatorDeviceBean simulatorDeviceBean = item;
            showDeviceInputDialog(simulatorDeviceBean.getProductRel());
        });
    }

    private void initDialog() {
        if (mDialog == null){
            mDialog = new SimulatorDeviceInputDialog(this, bean -> {
                // The starting intent is reused as the result, carrying the chosen product under
                // the key SimulatorProductBean.
                Intent mIntent = getIntent();
                mIntent.putExtra("SimulatorProductBean",bean);
                setResult(RESULT_OK,mIntent);
                finish();
            });
        }
    }

    private void showDeviceInputDialog(List<SimulatorProductBean> productRel) {
        if (mDialog != null){
            mDialog.initData(productRel);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        getAllData();
    }

    private void getAllData() {
        mPresenter.getSimulatorDeviceInputList();
    }

    @Override
    public void onRefresh() {
        // Reloading waits 1500 ms before asking the presenter again; the Handler is bound to the
        // looper of the thread that called onRefresh.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getAllData();
            }
        }, 1500);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void showSimulatorDeviceInputList(List<SimulatorDeviceBean> simulatorDeviceBeans) {
        // refreshComplete runs here and in onFailed alike, so the pull-to-refresh spinner stops
        // either way.
        mRecyclerView.refreshComplete();
        mDeviceInputAdapter.setListAll(simulatorDeviceBeans);
    }

    @Override
    public void onFailed() {
        mRecyclerView.refreshComplete();
    }
}
