/*
 * Keeps two observer registries, one for IDeviceObserver and one for IBleDeviceObserver, and
 * passes each device event to the observers whose target MAC matches the event's MAC. Every public
 * method synchronizes on this object, so registration and notification from different threads run
 * one at a time, and callbacks run on the notifying thread while it holds that monitor. Config,
 * run, error, BLE data, BLE error and power events compare MACs as given, ignoring case. The BLE
 * part of online events, and ready and reconnect events, first normalize both sides with
 * convertValidMac, so colon, dash and separator-less forms match. Observers with an empty target
 * MAC never receive anything.
 */
package com.calsalio.device.logic.control.manager.ob;

import android.text.TextUtils;

import com.calsalio.log.Logc;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class DeviceObservable {
    // 这个set是存放观察这个subject的Observer
    private Set<IDeviceObserver> obs = new HashSet<IDeviceObserver>();
    /**
     * BLE observers are kept apart from obs so each notify method reaches only one kind; as a
     * HashSet it drops duplicates by equals and hashCode and notifies in no fixed order.
     */
    private Set<IBleDeviceObserver> bleDeviceObservable = new HashSet<>();


    /**
     * 转换mac 格式,AA-AA-AA-AA-AA-AA=>AA:AA:AA:AA:AA:AA
     */
    public static String convertValidMac(String mac) {

        // Returns a colon-separated 17-character MAC or null; null input gives null, and any
        // length other than 12 or 17 gives null.
        if (mac == null) return null;
        // A 12-character string gets a colon after every pair except the last, so AABBCCDDEEFF
        // becomes AA:BB:CC:DD:EE:FF; characters are not checked yet, so a non-hex 12-character
        // string is converted here and rejected below.
        if (mac.length() == 12) { // mac地址处理
            mac = mac.replaceAll(".{2}(?!$)", "$0:");
        }

        if (mac.length() == 17) {
            // Colon-separated hex pairs come back unchanged with their case kept, so callers still
            // compare with equalsIgnoreCase.
            if (mac.matches("([A-Fa-f0-9]{2}:){5}[A-Fa-f0-9]{2}")){
                return mac;
            }else {
                // Otherwise the third character is taken as the separator and all six pairs must
                // use it: AA-BB-CC-DD-EE-FF passes with '-' and becomes AA:BB:CC:DD:EE:FF, while
                // mixed separators such as AA-BB:CC-DD-EE-FF give null.
                char c = mac.charAt(2);
                String regex = "^[A-Fa-f0-9]{2}("+c+"[A-Fa-f0-9]{2}){5}$";
                if (mac.matches(regex)){
                    mac = mac.replace(c,':');
                    return mac;
                }else {
                    return null;
                }
            }
        } else {
            return null;
        }
    }


    /**
     * Empties only the IDeviceObserver set; BLE observers stay registered.
     */
    public synchronized void clear() {
        obs.clear();
    }

    /**
     * Null is ignored and an observer already present, by equals and hashCode, is not added twice.
     */
    public synchronized void registerObserver(IDeviceObserver deviceObserver) {
        if (deviceObserver != null && !obs.contains(deviceObserver)) {
            obs.add(deviceObserver);
        }

    }


    /**
     * Unregistering an absent observer, or null, changes nothing.
     */
    public synchronized void unregisterObserver(IDeviceObserver deviceObserver) {
        if (obs.contains(deviceObserver)) obs.remove(deviceObserver);
    }

    /**
     * BLE overload, chosen by the argument's static type, with the same null and duplicate rules.
     */
    public synchronized void registerObserver(IBleDeviceObserver bobs) {
        if (bobs != null && !bleDeviceObservable.contains(bobs)) {
            bleDeviceObservable.add(bobs);
        }
    }

    public synchronized void unregisterObserver(IBleDeviceObserver bobs) {
        if (bleDeviceObservable.contains(bobs)) {
            bleDeviceObservable.remove(bobs);
        }
    }

    /**
     * A null or empty deviceMac notifies nobody. The MAC is compared raw, ignoring case, with no
     * separator conversion. A callback that registers or unregisters on this object does not
     * affect the current pass, which iterates over a copy of the set.
     */
    public synchronized void notifyConfigObserver(String deviceMac, byte[] deviceShadow, String from) {

        // The outer while(true) runs its body exactly once: the inner loop visits every observer
        // in the copy, then the method returns.
        Iterator iterator = new HashSet<IDeviceObserver>(obs).iterator();
        while (true) {
            while (iterator.hasNext()) {
                IDeviceObserver deviceObserver = (IDeviceObserver) iterator.next();
                if (deviceObserver != null && !TextUtils.isEmpty(deviceMac)
                        && !TextUtils.isEmpty(deviceObserver.getTargetDeviceMacAddress())
                        && deviceMac.equalsIgnoreCase(deviceObserver.getTargetDeviceMacAddress())) {
                    deviceObserver.onConfigReceive(deviceShadow, from);
                }
            }
            return;
        }

    }


    /**
     * Same matching as notifyConfigObserver, the MAC as given and case ignored, but delivers to
     * onRunReceive.
     */
    public synchronized void notifyRunObserver(String deviceMac, byte[] deviceShadow, String from) {
        Iterator iterator = new HashSet<IDeviceObserver>(obs).iterator();
        while (true) {
            while (iterator.hasNext()) {
                IDeviceObserver deviceObserver = (IDeviceObserver) iterator.next();
                if (deviceObserver != null && !TextUtils.isEmpty(deviceMac)
                        && !TextUtils.isEmpty(deviceObserver.getTargetDeviceMacAddress())
                        && deviceMac.equalsIgnoreCase(deviceObserver.getTargetDeviceMacAddress())) {
                    deviceObserver.onRunReceive(deviceShadow, from);
                }
            }
            return;
        }

    }

    /**
     * Same matching again, delivering deviceShadow and from to onErrorReceive.
     */
    public synchronized void notifyErrorObserver(String deviceMac, byte[] deviceShadow, String from) {
        Iterator iterator = new HashSet<IDeviceObserver>(obs).iterator();
        while (true) {
            while (iterator.hasNext()) {
                IDeviceObserver deviceObserver = (IDeviceObserver) iterator.next();
                if (deviceObserver != null && !TextUtils.isEmpty(deviceMac)
                        && !TextUtils.isEmpty(deviceObserver.getTargetDeviceMacAddress())
                        && deviceMac.equalsIgnoreCase(deviceObserver.getTargetDeviceMacAddress())) {
                    deviceObserver.onErrorReceive(deviceShadow, from);
                }
            }
            return;
        }

    }

    /**
     * Walks only the BLE set and compares deviceMac as given, so AA-BB-CC-DD-EE-FF does not match
     * a target of AA:BB:CC:DD:EE:FF here, unlike the online, ready and reconnect paths.
     */
    public synchronized void notifyBleDataObserver(int dataType, String deviceMac, byte[] deviceShadow, String extra) {
        Iterator iterator = new HashSet<IBleDeviceObserver>(bleDeviceObservable).iterator();
        while (true) {
            while (iterator.hasNext()) {
                IBleDeviceObserver deviceObserver = (IBleDeviceObserver) iterator.next();
                if (deviceObserver != null && !TextUtils.isEmpty(deviceMac)
                        && !TextUtils.isEmpty(deviceObserver.getTargetDeviceMacAddress())
                        && deviceMac.equalsIgnoreCase(deviceObserver.getTargetDeviceMacAddress())) {
                    deviceObserver.onReceive(dataType, deviceShadow, extra);
                }
            }
            return;
        }

    }

    /**
     * Case-insensitive match on the MAC as given over the BLE set; only the error string is passed
     * on, not the MAC.
     */
    public synchronized void notifyBleDeviceErrorObserver(String deviceMac, String error) {
        Iterator iterator = new HashSet<IBleDeviceObserver>(bleDeviceObservable).iterator();
        while (true) {
            while (iterator.hasNext()) {
                IBleDeviceObserver deviceObserver = (IBleDeviceObserver) iterator.next();
                if (deviceObserver != null && !TextUtils.isEmpty(deviceMac)
                        && !TextUtils.isEmpty(deviceObserver.getTargetDeviceMacAddress())
                        && deviceMac.equalsIgnoreCase(deviceObserver.getTargetDeviceMacAddress())) {
                    deviceObserver.onDeviceError(error);
                }
            }
            return;
        }

    }

    /**
     * Notifies both sets: device observers by case-insensitive match on the MAC as given,
     * receiving the caller's deviceMac, then BLE observers by normalized match.
     */
    public synchronized void notifyDeviceOnLineObserver(boolean isOnLine, String deviceMac) {
        Iterator deviceIterator = new HashSet<IDeviceObserver>(obs).iterator();
        Logc.warn("####notifyDeviceOnLineObserver " + deviceMac + "online:" + isOnLine + " " + Thread.currentThread().getName());
        while (deviceIterator.hasNext()) {
            IDeviceObserver deviceObserver = (IDeviceObserver) deviceIterator.next();
            if (deviceObserver != null && !TextUtils.isEmpty(deviceMac)
                    && !TextUtils.isEmpty(deviceObserver.getTargetDeviceMacAddress())
                    && deviceMac.equalsIgnoreCase(deviceObserver.getTargetDeviceMacAddress())) {
                deviceObserver.onDeviceOnlineListener(isOnLine, deviceMac);
            }
        }
        // ble
          String mac  = convertValidMac(deviceMac);
        Iterator iterator = new HashSet<IBleDeviceObserver>(bleDeviceObservable).iterator();
        while (iterator.hasNext()) {
            IBleDeviceObserver observer = (IBleDeviceObserver) iterator.next();
            if (observer != null && !TextUtils.isEmpty(mac)
                    && !TextUtils.isEmpty(observer.getTargetDeviceMacAddress())
                    && mac.equalsIgnoreCase(convertValidMac((observer.getTargetDeviceMacAddress())))) {
                // BLE observers receive their own target address, not the caller's form of the
                // MAC.
                observer.onDeviceOnlineListener(isOnLine, observer.getTargetDeviceMacAddress());
            }
        }
    }

    /**
     * No convertValidMac here, so the caller's MAC must use the same separators as the observer's
     * target.
     */
    public synchronized void  notifyBlePowerObserver(String mac, byte[] data) {
        Iterator iterator = new HashSet<IBleDeviceObserver>(bleDeviceObservable).iterator();
        while (iterator.hasNext()) {
            IBleDeviceObserver observer = (IBleDeviceObserver) iterator.next();
            if (observer != null && !TextUtils.isEmpty(mac)
                    && !TextUtils.isEmpty(observer.getTargetDeviceMacAddress())
                    && mac.equalsIgnoreCase((observer.getTargetDeviceMacAddress()))) {
                // Only the first byte is used, so data must hold at least one; the cast
                // sign-extends, so byte 0xC8 arrives as -56.
                observer.onPower((int) data[0]);
            }

        }
    }

    /**
     * BLE only, matched as in notifyDeviceOnLineObserver, and each observer gets its own target
     * address.
     */
    public synchronized void notifyDeviceReadyObserver(String deviceMac) {
        Logc.warn("####notifyDeviceReadyObserver " + deviceMac + "ready " + Thread.currentThread().getName());

          String mac  = convertValidMac(deviceMac);

        Iterator iterator = new HashSet<IBleDeviceObserver>(bleDeviceObservable).iterator();
        while (iterator.hasNext()) {
            IBleDeviceObserver observer = (IBleDeviceObserver) iterator.next();
            if (observer != null && !TextUtils.isEmpty(mac)
                    && !TextUtils.isEmpty(observer.getTargetDeviceMacAddress())
                    && mac.equalsIgnoreCase(convertValidMac(observer.getTargetDeviceMacAddress()))) {
                observer.onDeviceReady(observer.getTargetDeviceMacAddress());
            }
        }
    }

    /**
     * Same normalized matching as notifyDeviceReadyObserver, calling onDeviceReconnect instead.
     */
    public synchronized void notifyDeviceReconnectObserver(String deviceMac) {
        Logc.warn("####notifyDeviceReconnectObserver " + deviceMac + "reconnect " + Thread.currentThread().getName());
          String mac  = convertValidMac(deviceMac);

        Iterator iterator = new HashSet<IBleDeviceObserver>(bleDeviceObservable).iterator();
        while (iterator.hasNext()) {
            IBleDeviceObserver observer = (IBleDeviceObserver) iterator.next();
            if (observer != null && !TextUtils.isEmpty(mac)
                    && !TextUtils.isEmpty(observer.getTargetDeviceMacAddress())
                    && mac.equalsIgnoreCase(convertValidMac(observer.getTargetDeviceMacAddress()))) {
                observer.onDeviceReconnect(observer.getTargetDeviceMacAddress());
            }
        }
    }
}
