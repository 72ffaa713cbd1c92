/*
 * Lists device types, and each row holds a nested four-column grid of SameTypeDeviceAdapter icons.
 * selectedDeviceIds holds one chosen device id per row, indexed by row position. A tap in a row's
 * grid replaces that row's entry and moves the highlight. The list passed to the constructor is
 * the one changed in place and returned by getSelectedDeviceIds.
 */
package com.calsalio.slznapp.ui.adapter.myhome;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.myhome.DeviceTypeBean;

import java.util.List;

public class SelectDeviceAdapter extends HelperRecyclerViewAdapter {

    /**
     * Must have at least as many entries as there are rows, since taps call set with the row
     * position.
     */
    private List<String> selectedDeviceIds;
    private Context context;

    public SelectDeviceAdapter(Context context,List<String> selectedDeviceIds) {
        super(context, R.layout.item_select_device);
        this.context = context;
        this.selectedDeviceIds = selectedDeviceIds;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helper, int position, Object item) {
        bindDeviceType(helper, position, (DeviceTypeBean) item);
    }

    protected void bindDeviceType(HelperRecyclerViewHolder helper, int position,
                                  final DeviceTypeBean item) {
        helper.setText(R.id.tv_device_type_name, item.getTypeName());
        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.recycler_device);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        // A new grid adapter is created on each bind, so the highlight comes from
        // findSelectedPosition and not from any earlier adapter.
        SameTypeDeviceAdapter deviceAdapter = new SameTypeDeviceAdapter(context);
        recyclerView.setAdapter(deviceAdapter);
        deviceAdapter.setListAll(item.getDeviceBeanList());
        deviceAdapter.setSelectedPosition(findSelectedPosition(item.getDeviceBeanList()));
        // deviceListPosition is the index inside the grid, while position is the outer row.
        deviceAdapter.setOnItemClickListener((view, dataBean, deviceListPosition) -> {
            DeviceBean deviceBean= (DeviceBean) dataBean;
            selectedDeviceIds.set(position,deviceBean.getDeviceId());
            deviceAdapter.setSelectedPosition(deviceListPosition);
            deviceAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Tries each stored id in order and returns the grid index of the first device that matches
     * it, or 0 if none does. It checks all stored ids, not only this row's entry. For example, ids
     * [x, y] and devices [z, y] give 1.
     */
    private int findSelectedPosition(List<DeviceBean> deviceTypeBeanList) {
        for (int i = 0; i < selectedDeviceIds.size(); i++) {
            for (int j = 0; j < deviceTypeBeanList.size(); j++) {
                if (deviceTypeBeanList.get(j).getDeviceId().equals(selectedDeviceIds.get(i))) {
                    return j;
                }
            }
        }
        return 0;
    }

    public List<String> getSelectedDeviceIds() {
        return selectedDeviceIds;
    }
}
