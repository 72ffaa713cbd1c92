/*
 * Shows a list of devices passed in through the arguments in a two-column grid, with an empty
 * scroll view when that list is null or empty. initData reads the list and room id, and initEvent
 * builds a TabRecAdapter from them. Adapter action callbacks are forwarded as a
 * DeviceOperationBean on the RxManage tag "device_add_or_delte". After creation, the host can call
 * refreshAdapter and updateDevice to redraw or change items.
 */
package com.calsalio.slznapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.adapter.TabRecAdapter;
import com.calsalio.slznapp.model.DeviceOperationBean;

import java.io.Serializable;
import java.util.List;

public class TabFragment extends BaseTortaNexFragment {
    private XRecyclerView recyclerView;
    private ScrollView emptyScrollView;
    private TabRecAdapter tabAdapter;
    private List<DeviceBean> devices;
    private int currentRoomId;
    /**
     * One instance, created in initData and reused for every action, so each post overwrites the
     * fields of the object posted before.
     */
    private DeviceOperationBean operationBean;

    private void onDeviceOperation(View v, int position, DeviceBean device, boolean delete) {
        operationBean.setV(v);
        operationBean.setPosition(position);
        operationBean.setBean(device);
        operationBean.setDelete(delete);
        RxManage.getInstance().post("device_add_or_delte", operationBean);
    }

    /**
     * The list is cast to Serializable, so the passed list must implement it at runtime; initData
     * reads both keys back.
     */
    public static TabFragment newInstance(List<DeviceBean> deviceList, int roomId) {
        TabFragment fragment = new TabFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("device_list", (Serializable) deviceList);
        bundle.putInt("currentRoomId", roomId);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Does nothing before initEvent has created the adapter; the empty view follows the devices
     * field.
     */
    public void refreshAdapter() {
        if (tabAdapter != null) {
            tabAdapter.notifyDataSetChanged();
            emptyScrollView.setVisibility(devices == null || devices.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A null device calls the adapter's refresh at that position, otherwise adds the device there;
     * the empty view is then recomputed from the devices field.
     */
    public void updateDevice(int adapterPosition, DeviceBean device) {
        if (device == null) {
            tabAdapter.refresh(adapterPosition);
        } else {
            tabAdapter.add(adapterPosition, device);
        }

        if (devices == null || devices.size() == 0) {
            emptyScrollView.setVisibility(View.VISIBLE);
        } else {
            emptyScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the arguments without a null check, relying on newInstance always setting them; the
     * device list cast is unchecked.
     */
    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getArguments();
        devices = (List<DeviceBean>) bundle.getSerializable("device_list");
        currentRoomId = bundle.getInt("currentRoomId");
        operationBean = new DeviceOperationBean();
    }

    /**
     * Pull-refresh and load-more are turned off; the adapter gets the argument list, the room id
     * and an item margin of 16.
     */
    @Override
    protected void initEvent() {
        super.initEvent();
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (devices == null || devices.size() == 0) {
            emptyScrollView.setVisibility(View.VISIBLE);
        } else {
            emptyScrollView.setVisibility(View.GONE);
        }
        tabAdapter = new TabRecAdapter(devices, getContext());
        tabAdapter.setCurrentRoomId(this.currentRoomId);
        tabAdapter.setItemMargin(16);
        tabAdapter.setActionListener((v, position, t, delete) -> onDeviceOperation(v, position, t, delete));
        recyclerView.setAdapter(tabAdapter);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        LayoutInflater layoutInflater = inflater;
        View view = layoutInflater.inflate(R.layout.fragment_room_tab, null);
        emptyScrollView = view.findViewById(R.id.scrollview_empty);
        recyclerView = view.findViewById(R.id.recyclerview);
        return view;
    }
}
