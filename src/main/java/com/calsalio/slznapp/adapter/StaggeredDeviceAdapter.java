/*
 * Renders DeviceBean items as RecyclerView cards, each with an icon, a name, an online marker, an
 * optional on/off switch and a one-line property summary built from the device's function cards.
 * Switch changes are sent to the device through DeviceApi. onBindViewHolder reads live values from
 * the shared DeviceModel.devices map, keyed by device id. updateDevices merges a new bean list
 * into the adapter's own list. For each position that still holds the same device, it then
 * compares the current data with the snapshot cached in deviceDataMap by online flag, property
 * summary, switch value and name. Only rows where something differs are notified.
 * buildPropertySummary and getSwitchValue serve that comparison.
 */
package com.calsalio.slznapp.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.model.FunctionCard;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.DeviceApi;
import com.calsalio.slznapp.databinding.ItemStaggeredDeviceBinding;
import com.calsalio.slznapp.model.DeviceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StaggeredDeviceAdapter extends RecyclerView.Adapter<StaggeredDeviceAdapter.VH> {
    /**
     * Per device id, the data last used to decide a redraw; only updateDeviceData fills it and
     * only updateDevices reads it, binding never does.
     */
    private final Map<String, DeviceModel.DeviceData> deviceDataMap = new HashMap<>();
    /**
     * The adapter's own list; updateDevices copies beans into it rather than keeping the caller's
     * list.
     */
    private final List<DeviceBean> deviceBeans = new ArrayList<>();
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    /**
     * Builds "name value unit" texts from the card functions whose first parameter is not bool,
     * using "-/-" for a missing value; for example a card named Power with value 30 and unit W
     * gives "Power 30 W". It returns null when data, its device or its function list is null.
     * Values are not divided by the multiple as in onBindViewHolder, and both sides of a
     * comparison are built the same way.
     */
    private String buildPropertySummary(String did, DeviceModel.DeviceData data) {
        List<String> stringBuilder = new ArrayList<>();
        if (data == null) {
            Logc.error("No data found for " + did);
            return null;
        }
        data.getRunData();
        if (data.getDevice() == null) return null;
        List<FunctionCard> funcList = data.getDevice().getFuncList();
        if (funcList == null) return null;
        for (FunctionCard funcCard : funcList) {
            // Cards with no parameters fall into this empty branch and are passed over.
            if (funcCard.getFuncParamList() == null || funcCard.getFuncParamList().size() <= 0) {
            } else if (funcCard.isCardFunc()) {
                if (TextUtils.equals("bool", funcCard.getFuncParamList().get(0).getDataTypeEN())) {
                    continue;
                }
                String value = data.getStringData(funcCard.getFuncIdentifier());
                if (value == null) value = "-/-";
                String text = funcCard.getFuncName()
                        + " "
                        + value
                        + " "
                        + funcCard.getFuncParamList().get(0).getPropertyMap().getUnit();
                stringBuilder.add(text);
                Logc.debug("Using property card: " + funcCard.getFuncIdentifier() + " for " + data);
            }
        }
        // One entry gives its text, two or more the first two joined by two spaces, as
        // onBindViewHolder shows them. Zero gives null, and two nulls compare equal.
        if (stringBuilder.size() == 1) {
            return stringBuilder.get(0);
        } else if (stringBuilder.size() >= 2) {
            return stringBuilder.get(0) + "  " + stringBuilder.get(1);
        }
        return null;
    }

    /**
     * Returns the raw value of the first card function whose first parameter is bool. It returns
     * null when there is no such card, its value is missing or the data is incomplete.
     */
    private String getSwitchValue(String did, DeviceModel.DeviceData data) {
        List<String> stringBuilder = new ArrayList<>();
        if (data == null) {
            Logc.error("No data found for " + did);
            return null;
        }
        data.getRunData();
        if (data.getDevice() == null) return null;
        List<FunctionCard> funcList = data.getDevice().getFuncList();
        if (funcList == null) return null;
        for (FunctionCard funcCard : funcList) {
            if (funcCard.getFuncParamList() == null || funcCard.getFuncParamList().size() <= 0) {
            } else if (funcCard.isCardFunc()) {
                if (TextUtils.equals("bool", funcCard.getFuncParamList().get(0).getDataTypeEN())) {
                    return data.getStringData(funcCard.getFuncIdentifier());
                }
            }
        }
        return null;
    }

    private boolean containsDevice(String deviceId, @NonNull List<DeviceBean> deviceBeans) {
        for (DeviceBean deviceBean : deviceBeans) {
            if (TextUtils.equals(deviceBean.getDeviceId(), deviceId)) return true;
        }
        return false;
    }

    @Override
    @NonNull
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The binding is inflated only to produce the row view; onBindViewHolder binds it again
        // from itemView.
        return new VH(ItemStaggeredDeviceBinding
                .inflate(LayoutInflater.from(parent.getContext()), parent, false)
                .getRoot());
    }

    private void dispatchItemClick(final DeviceBean deviceBean, View view) {
        if (clickListener != null) clickListener.onItemClick(deviceBean);
    }

    /**
     * Returns true only when a listener exists, so the long press is consumed only then.
     */
    private boolean dispatchItemLongClick(final DeviceBean deviceBean, View view) {
        if (longClickListener != null) {
            longClickListener.onItemLongClick(deviceBean);
            return true;
        }
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        ItemStaggeredDeviceBinding binding = ItemStaggeredDeviceBinding.bind(holder.itemView);
        final int adapterPosition = holder.getAdapterPosition();
        final DeviceBean deviceBean = deviceBeans.get(adapterPosition);
        // Every optional view is hidden first because holders are reused; the branches below show
        // only what this device needs.
        binding.property.setVisibility(View.GONE);
        binding.property1.setVisibility(View.GONE);
        binding.property2.setVisibility(View.GONE);
        binding.switchBtn.setVisibility(View.GONE);
        binding.lockState.setVisibility(View.GONE);
        // Only status 1 gives the online marker and an enabled switch; every other status disables
        // the switch.
        if (deviceBean.getOnlineStatus() == 1) {
            binding.deviceState.setImageResource(R.drawable.item_device_state_online);
            binding.switchBtn.setEnabled(true);
        } else {
            binding.deviceState.setImageResource(R.drawable.item_device_state_offline);
            binding.switchBtn.setEnabled(false);
        }
        binding.sdvDeviceIcon.setImageURI(deviceBean.getProductIcon());
        binding.tvDeviceName.setText((deviceBean.getDeviceName()));
        binding.getRoot().setOnClickListener((view) -> dispatchItemClick(deviceBean, view));
        binding.lockState.setOnClickListener(v -> {
        });
        binding.getRoot().setOnLongClickListener((view) -> dispatchItemLongClick(deviceBean, view));
        List<FunctionCard> funcList = deviceBean.getFuncList();
        if (funcList == null) {
            binding.property1.setVisibility(View.GONE);
            binding.property2.setVisibility(View.GONE);
            binding.switchBtn.setVisibility(View.GONE);
            binding.lockState.setVisibility(View.GONE);
        } else {
            List<String> stringBuilder = new ArrayList<>();
            // Live values come from the shared DeviceModel.devices map, not from deviceDataMap; a
            // missing map or a missing entry means no values.
            final DeviceModel.DeviceData data = DeviceModel.devices.getValue() == null ? null : DeviceModel.devices.getValue().get(deviceBean.getDeviceId());
            if (data == null) {
                Logc.error("No data found for " + deviceBean);
                // Returning here leaves the property line, switch and lock view hidden, while the
                // name, icon and state marker bound above stay shown.
                return;
            }
            Map<String, Object> runData = data.getRunData();
            for (FunctionCard funcCard : funcList) {
                if (funcCard.getFuncParamList() == null || funcCard.getFuncParamList().size() <= 0) {
                    Logc.error("ERROR: " + funcCard);
                } else if (funcCard.isCardFunc()) {
                    //Card function
                    if (TextUtils.equals("bool", funcCard.getFuncParamList().get(0).getDataTypeEN())) {
                        Logc.debug("Using switch card: " + funcCard.getFuncIdentifier() + " for " + data);
                        // With several bool cards each pass sets the checked state and listener
                        // again, so the last such card decides.
                        binding.switchBtn.setVisibility(View.VISIBLE);
                        if (runData == null) {
                            binding.switchBtn.setEnabled(false);
                        } else {
                            try {
                                // Clearing the listener before setChecked keeps this programmatic
                                // change from sending a command, including through a listener left
                                // by an earlier bind of this reused view.
                                binding.switchBtn.setOnCheckedChangeListener(null);
                                // Only the exact string "1" counts as on; any other value or null
                                // leaves the switch off.
                                binding.switchBtn.setChecked(TextUtils.equals("1", data.getStringData(funcCard.getFuncIdentifier())));
                                binding.switchBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
                                    // Only productFlag 1 sends a command, as a JSON object mapping
                                    // the function identifier to 1 or 0; other flags only log, and
                                    // the switch stays where the user put it.
                                    if (deviceBean.getProductFlag() == 1) {
                                        JSONObject profileObject = new JSONObject();
                                        try {
                                            profileObject.put(funcCard.getFuncIdentifier(), isChecked ? 1 : 0);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // The result is ignored and errors are only logged, so the
                                        // switch keeps its new position whether or not the call
                                        // succeeds.
                                        DeviceApi.getInstance()
                                                .setDeviceConfigJson(deviceBean.getDeviceId(), null, profileObject.toString())
                                                .subscribe(apiResult -> {
                                                }, throwable -> Logc.error("ERROR:" + throwable));
                                    } else {
                                        Logc.error("WARNING! Only new product is supported!");
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                binding.switchBtn.setEnabled(false);
                            }
                        }
                    } else {
                        //Property function
                        String value = data.getStringData(funcCard.getFuncIdentifier());
                        int multiple = 1;
                        try {
                            // A missing or non-integer multiple leaves the default of 1, and then
                            // no scaling is done.
                            multiple = Integer.parseInt(funcCard.getFuncParamList().get(0).getPropertyMap().getMultiple());
                        } catch (Exception ignored) {
                        }
                        if (value != null && multiple != 1) {
                            try {
                                // Integer text is divided in double arithmetic, so "255" with
                                // multiple 10 gives "25.5" and "100" gives "10.0". Decimal text
                                // goes through parseDouble instead, so "12.5" gives "1.25". Text
                                // that is neither stays unchanged.
                                value = String.valueOf(Long.parseLong(value) * 1.0 / multiple);
                            } catch (NumberFormatException e) {
                                try {
                                    value = String.valueOf(Double.parseDouble(value) / multiple);
                                } catch (NumberFormatException ignored) {
                                }
                            }
                        }
                        if (value == null) {
                            value = "-/-";
                        }
                        // Same format as buildPropertySummary, but with the scaled value.
                        stringBuilder.add(funcCard.getFuncName()
                                + " " + value
                                + " " + funcCard.getFuncParamList().get(0).getPropertyMap().getUnit());
                        Logc.debug("Using property card: " + funcCard.getFuncIdentifier() + " for " + data);
                    }
                }
            }
            // Entries beyond the second are built but not shown.
            if (stringBuilder.size() > 0) {
                //Property
                String text = stringBuilder.get(0);
                if (stringBuilder.size() > 1) {
                    text = text + "  " + stringBuilder.get(1);
                }
                Logc.debug("Updating " + text);
                binding.property.setText(text);
                binding.property.setVisibility(View.VISIBLE);
                binding.property.setSelected(true);
            } else {
                binding.property.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return deviceBeans.size();
    }

    /**
     * Holds no view references; the binding is looked up again from itemView on every bind.
     */
    protected static class VH extends RecyclerView.ViewHolder {

        public VH(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(DeviceBean deviceBean);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(DeviceBean deviceBean);
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * A data object without a device is neither cached nor redrawn; otherwise its copy is stored
     * under its device id before the row is notified.
     */
    private void updateDeviceData(int position, @NonNull DeviceModel.DeviceData deviceData, @NonNull Map<String, DeviceModel.DeviceData> deviceDataMap) {
        if (deviceData.getDevice() == null) return;
        deviceDataMap.put(deviceData.getDevice().getDeviceId(), deviceData.copy());
        notifyItemChanged(position);
    }

    public void updateDevices(@NonNull List<DeviceBean> deviceBeans, boolean resetAll) {
        // A clone of the list taken before any change, so the loop below can compare each
        // position's old device id with the new one.
        List<DeviceBean> oldDeviceBeans = (List<DeviceBean>) ((ArrayList<DeviceBean>) this.deviceBeans).clone();
        //Clone, insert, delete if whole update
        if (resetAll) {
            // With resetAll the list becomes the new one in place: overlapping positions are
            // overwritten without notification here, extra ones are appended and surplus ones are
            // removed.
            int previousSize = this.deviceBeans.size();
            for (int i = 0; i < previousSize && i < deviceBeans.size(); i++) {
                this.deviceBeans.set(i, deviceBeans.get(i));
            }
            // Appended positions are announced as inserted before notifyItemChanged below reaches
            // them because their index is at least the old size.
            for (int i = previousSize; i < deviceBeans.size(); i++) {
                this.deviceBeans.add(deviceBeans.get(i));
                notifyItemInserted(i);
            }
            // Removal runs from the end backwards so each index is still valid; old size 5 and new
            // size 3 removes index 4, then index 3.
            for (int i = previousSize - 1; i >= deviceBeans.size(); i--) {
                this.deviceBeans.remove(i);
                notifyItemRemoved(i);
            }
        } else {
            this.deviceBeans.addAll(deviceBeans);
            // Without resetAll the beans are appended after the old ones; 4 old and 3 new announce
            // 3 items inserted at position 4, and the old positions keep their ids and go on to
            // the data comparison.
            notifyItemRangeInserted(oldDeviceBeans.size(), deviceBeans.size());
        }

        //Current device data
        Map<String, DeviceModel.DeviceData> devices = DeviceModel.devices.getValue();
        for (int i = 0; i < this.deviceBeans.size(); i++) {
            DeviceBean deviceBean = this.deviceBeans.get(i);
            String did = deviceBean.getDeviceId();
            //Check if item needs update
            if (i >= oldDeviceBeans.size() || !TextUtils.equals(did, oldDeviceBeans.get(i).getDeviceId())) {
                notifyItemChanged(i);
                continue;
            }
            //Get old data and new data
            DeviceModel.DeviceData oldData = deviceDataMap.get(did);
            DeviceModel.DeviceData deviceData = devices == null ? null : devices.get(did);
            if (deviceData == null) {
                Logc.error("ERROR! No data for " + did);
                // With no current data the row is still redrawn, and the cache is left unchanged.
                notifyItemChanged(i);
            } else {
                if (oldData == null) {
                    //NEW
                    updateDeviceData(i, deviceData, deviceDataMap);
                } else {
                    //Check for change
                    if (oldData.isOnline() != deviceData.isOnline()) {
                        //Online status changed
                        updateDeviceData(i, deviceData, deviceDataMap);
                    } else if (!TextUtils.equals(buildPropertySummary(did, deviceData), buildPropertySummary(did, oldData))) {
                        //Property changed
                        updateDeviceData(i, deviceData, deviceDataMap);
                    } else if (!TextUtils.equals(getSwitchValue(did, deviceData), getSwitchValue(did, oldData))) {
                        //Switch changed
                        updateDeviceData(i, deviceData, deviceDataMap);
                    } else if (!TextUtils.equals(deviceBean.getDeviceName(), oldData.getDevice().getDeviceName())) {
                        //Name changed
                        updateDeviceData(i, deviceData, deviceDataMap);
                    } else {
                        //No change
                        Logc.debug("No need to update for device " + did);
                    }
                }
            }
        }
    }
}
