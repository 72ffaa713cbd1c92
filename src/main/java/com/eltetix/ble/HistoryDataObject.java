package com.eltetix.ble;

import com.eltetix.bean.DataObject;

import java.util.ArrayList;

/** The temperatures of one history transfer, in time order, and the data version it came in. */
public class HistoryDataObject {
    private String version;
    private final ArrayList<DataObject> objects = new ArrayList<DataObject>();

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void addObject(DataObject object) {
        objects.add(object);
    }

    public ArrayList<DataObject> getObjects() {
        return objects;
    }

    @Override
    public String toString() {
        return "HistoryDataObject{version=" + version + ", count=" + objects.size() + "}";
    }
}
