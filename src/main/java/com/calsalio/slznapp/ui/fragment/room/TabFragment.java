/*
 * Shows one room's devices in a two-column grid, using a list and room id passed as arguments. The
 * base-class calls run in order: initView finds the views, initData reads the arguments, and
 * initEvent builds the adapter and sets the empty view. Adapter actions are copied into one reused
 * DeviceOperationBean and posted on RxManage under "device_add_or_delte". The owning screen then
 * changes the list through updateDevice or refreshList.
 */
package com.calsalio.slznapp.ui.fragment.room;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.room.DeviceOperationBean;
import com.calsalio.slznapp.ui.adapter.room.TabRecAdapter;

import java.io.Serializable;
import java.util.List;

public class TabFragment extends BaseTortaNexFragment {
    private XRecyclerView recyclerView;
    private TabRecAdapter adapter;
    private List<DeviceBean> deviceList;
    private int roomId;
    private DeviceOperationBean operation;
    private TextView emptyText;
    private ScrollView emptyScroll;

    /**
     * The cast needs a List that is Serializable, such as ArrayList; other implementations throw
     * ClassCastException here. A null list passes the cast and later shows the empty view.
     */
    public static TabFragment newInstance(List<DeviceBean> deviceList, int currentRoomId) {
        TabFragment tabFragment = new TabFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("device_list", (Serializable) deviceList);
        bundle.putInt("currentRoomId", currentRoomId);
        tabFragment.setArguments(bundle);
        return tabFragment;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View layout = inflater.inflate(R.layout.fragment_room_tab, null);
        emptyScroll = layout.findViewById(R.id.scrollview_empty);
        emptyText = layout.findViewById(R.id.tv_empty);
        recyclerView = layout.findViewById(R.id.recyclerview);
        return layout;
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle args = getArguments();
        // This relies on newInstance having set the arguments. If the fragment were created
        // another way, args would be null here.
        deviceList = (List<DeviceBean>) args.getSerializable("device_list");
        roomId = args.getInt("currentRoomId");
        operation = new DeviceOperationBean();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Pull refresh and load-more are both off, because the content comes only from the
        // arguments and later updateDevice calls.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (deviceList == null || deviceList.size() == 0) {
            emptyScroll.setVisibility(View.VISIBLE);
        } else {
            emptyScroll.setVisibility(View.GONE);
        }
        // The adapter gets the same list object that was read from the arguments, together with
        // the selected room id.
        adapter = new TabRecAdapter(deviceList, getContext());
        adapter.setSelectedRoomId(roomId);
        adapter.setItemMargin(16);
        adapter.setListener((V, Position, bean, isDelete) -> onDeviceAction(V, Position, bean, isDelete));
        recyclerView.setAdapter(adapter);
    }

    private void onDeviceAction(View v, int Position, DeviceBean bean, boolean isDelete) {
        // The same operation object is refilled and posted for every action, so its fields always
        // describe the latest action.
        operation.setV(v);
        operation.setPosition(Position);
        operation.setBean(bean);
        operation.setDelete(isDelete);
        RxManage.getInstance().post("device_add_or_delte", operation);
    }

    /**
     * A null bean refreshes for selectRoomId; otherwise the bean is added. The empty view is then
     * re-evaluated from the adapter's item count.
     */
    public void updateDevice(int selectRoomId, DeviceBean bean) {
        // The adapter is created in initEvent, so this method must not be called before then.
        if (bean == null) {
            adapter.refresh(selectRoomId);
        } else {
            adapter.addDevice(selectRoomId, bean);
        }
        if (adapter.getItemCount() == 0) {
            emptyScroll.setVisibility(View.VISIBLE);
        } else {
            emptyScroll.setVisibility(View.GONE);
        }
    }

    public void refreshList() {
        // The null check lets this run before initEvent without effect. Unlike updateDevice, it
        // does not update the empty view.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
