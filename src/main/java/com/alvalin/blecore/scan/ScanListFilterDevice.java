/*
 * Accepts a device whose trimmed name, ignoring case, matches an entry in the name list. Only when
 * no name list is set does it match the trimmed address against the address list instead. With
 * neither list set, every device is rejected.
 */
package com.alvalin.blecore.scan;

import com.alvalin.blecore.model.BluetoothLeDevice;

import java.util.List;

public class ScanListFilterDevice extends ScanBase {
    private List<String> nameList;
    private List<String> addressList;

    public ScanListFilterDevice(IScanCallback callback) {
        super(callback);
    }

    public ScanListFilterDevice setNameFilter(List<String> namelist) {
        this.nameList = namelist;
        return this;
    }

    public ScanListFilterDevice setAddressFilter(List<String> addresslist) {
        this.addressList = addresslist;
        return this;
    }

    @Override
    public BluetoothLeDevice filter(BluetoothLeDevice device) {
        BluetoothLeDevice dvc = null;
        if (this.nameList != null && this.nameList.size() > 0) {
            for (String name : nameList) {
                // The loop runs through the whole list, but the result is the same device
                // whichever entry matched.
                if (device != null && device.getName() != null && name != null && name.equalsIgnoreCase(device.getName().trim())) {
                    dvc = device;
                }
            }
        } else if (this.addressList != null && this.addressList.size() > 0) {
            for (String address : addressList) {
                if (device != null && device.getAddress() != null && address != null && address.equalsIgnoreCase(device.getAddress().trim())) {
                    dvc = device;
                }
            }
        }
        return dvc;
    }
}
