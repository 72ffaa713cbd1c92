package com.calsalio.hetsettingsdk.bean;

import android.text.TextUtils;

import java.io.Serializable;

/** A picture of the phone's gallery for the photo picker: its file path, name and time; equal by path. */
public class ImageItem implements Serializable {

    public String path;
    public String name;
    public long time;

    public ImageItem(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && TextUtils.equals(path, ((ImageItem) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
