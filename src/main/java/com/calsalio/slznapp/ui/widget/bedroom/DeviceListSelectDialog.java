/*
 * Bottom dialog listing SmartTemperatureDevice items. Tapping one makes it the only selected
 * device, stores it, notifies the IOnChoiceDeviceListener and closes the dialog. setDevices must
 * supply the list before any tap, because the click handler walks and changes that same list. Once
 * the dialog gains focus, its window height is capped at 180dp.
 */
package com.calsalio.slznapp.ui.widget.bedroom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.smarttemperature.SmartTemperatureDevice;
import com.calsalio.slznapp.ui.adapter.smarttemperature.DeviceListAdapter;
import com.calsalio.ui.sdk.CommonBottomDialog;
import com.calsalio.ui.sdk.avloading.util.DensityUtil;

import java.util.List;

public class DeviceListSelectDialog extends CommonBottomDialog {

    private static final String TAG = "DeviceListSelectDialog";

    private Context context;
    private XRecyclerView recyclerView;
    private DeviceListAdapter adapter;
    private List<SmartTemperatureDevice> devices;
    private SmartTemperatureDevice selectedDevice;

    /**
     * Becomes true on the first tap and is never set back here. Callers read it with isChosen
     * after the dialog closes.
     */
    private boolean chosen = false;

    private IOnChoiceDeviceListener listener;

    public DeviceListSelectDialog(Context context) {
        super(context);
        this.context = context;
        initList();
    }

    private void initList() {
        // Pull-to-refresh and load-more are turned off because the list comes only from
        // setDevices.
        View view = LayoutInflater.from(context).inflate(R.layout.devicelist_bottom_dialog, null);
        recyclerView = view.findViewById(R.id.rv_device_list);
        adapter = new DeviceListAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setAdapter(adapter);
        setContentView(view);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, Object item, int position) {
                setChosen(true);
                // All flags are cleared first so that exactly one device ends up selected.
                for (int i = 0; i < devices.size(); i++) {
                    devices.get(i).setSelected(false);
                }
                SmartTemperatureDevice dev = (SmartTemperatureDevice) item;
                dev.setSelected(true);
                // Writes the tapped item back at its index and resubmits the list, so the adapter
                // redraws the selection marks.
                devices.set(position, dev);
                setSelectedDevice(dev);
                adapter.setListAll(devices);

                // 选中view的回调
                if(listener != null) {
                    listener.OnDeviceChecked(dev);
                }

                // cancel rather than dismiss, so any cancel listener on the dialog runs as well.
                cancel();
            }
        });
    }

    /**
     * The dialog keeps this list and changes the selected flags inside it when an item is tapped.
     */
    public void setDevices(List<SmartTemperatureDevice> devs) {
        devices = devs;
        adapter.setListAll(devices);
    }


    public SmartTemperatureDevice getSelectedDevice() {
        return selectedDevice;
    }

    public List<SmartTemperatureDevice> getDevices() {
        return devices;
    }

    public void setSelectedDevice(SmartTemperatureDevice dev) {
        selectedDevice = dev;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chose) {
        chosen = chose;
    }

    /**
     * The height is only adjusted on gaining focus, once the decor view has been laid out and has
     * a real height.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            return;
        }

        adjustWindowHeight();
    }

    /**
     * Example: content that lays out 250dp tall is limited to 180dp, while 120dp content keeps its
     * height and the attributes are set again unchanged.
     */
    private void adjustWindowHeight() {
        int maxHeight = DensityUtil.dip2px(context, 180.0F);
        Window window = getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        View decorView = window.getDecorView();
        int realHeight = decorView.getHeight();
        if (realHeight >= maxHeight) {
            attributes.height = maxHeight;
        }
        window.setAttributes(attributes);
    }

    public void setOnChoiceDeviceListener(IOnChoiceDeviceListener listener) {
        this.listener = listener;
    }

    public interface IOnChoiceDeviceListener {
        void OnDeviceChecked(SmartTemperatureDevice bean);
    }

}
