/*
 * Keeps an in-memory list of devices read from the bundled beautyDevice.json asset and answers
 * membership checks against it. loadDevices reads the asset and parses it with Gson on an IO
 * thread, then swaps the whole list in. containsDevice matches by product id and sees an empty
 * list until that load has finished. isBeautyProduct checks a fixed set of product ids and does
 * not use the list.
 */
package com.calsalio.slznapp.manager;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class BeautyDeviceManager {
    private static final String BEAUTY_DEVICE_FILE = "beautyDevice.json";
    /**
     * Volatile and replaced as a whole, never mutated in place, so a reader iterating in
     * containsDevice keeps a consistent snapshot while a reload assigns a new list.
     */
    private volatile List<DeviceBean> devices = new ArrayList<>();

    private BeautyDeviceManager() {}

    public static BeautyDeviceManager getInstance() {
        return SingleInstance.INSTANCE;
    }

    public void loadDevices(Context context) {
        // Reading, parsing and the update all run on the io scheduler. A failure reading the asset
        // goes to logError and leaves the previous list in place.
        Observable.<String>unsafeCreate(subscriber -> readDeviceJson(context, subscriber))
                .map(this::parseDevices)
                .subscribeOn(Schedulers.io())
                .subscribe(this::updateDevices, BeautyDeviceManager::logError);
    }

    private static void readDeviceJson(Context context, Subscriber subscriber) {
        StringBuilder buf = new StringBuilder();
        try {
            AssetManager assets = context.getAssets();
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(assets.open(BEAUTY_DEVICE_FILE)))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    // Lines are joined without separators; JSON treats newlines between tokens
                    // only as whitespace, so the parse result is the same.
                    buf.append(line);
                }
            }
            subscriber.onNext(buf.toString());
        } catch (IOException e) {
            subscriber.onError(e);
        }
    }

    private List parseDevices(String json) {
        Type listType = new TypeToken<List<DeviceBean>>() {}.getType();
        return (List) GsonUtil.getInstance().toObject(json, listType);
    }

    private void updateDevices(List list) {
        List<DeviceBean> updated = new ArrayList<>();
        updated.addAll(list);
        devices = updated;
    }

    private static void logError(Throwable e) {
        e.printStackTrace();
    }

    public boolean containsDevice(DeviceBean bean) {
        if (bean == null) {
            return false;
        }
        for (DeviceBean device : devices) {
            // Equality is by product id only, so two different devices of the same product both
            // match.
            if (device != null && device.getProductId() == bean.getProductId()) {
                return true;
            }
        }
        return false;
    }

    public boolean isBeautyProduct(DeviceBean bean) {
        if (bean == null) {
            return false;
        }
        int productId = bean.getProductId();
        // Independent of the loaded list: only these three product ids return true.
        return productId == 1980 || productId == 93 || productId == 2092;
    }

    private static class SingleInstance {
        private static final BeautyDeviceManager INSTANCE = new BeautyDeviceManager();
    }
}
