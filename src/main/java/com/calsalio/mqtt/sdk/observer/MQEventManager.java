/*
 * Shared dispatcher that fans each MQTT data event out to registered MQEventObserver instances.
 * Observers live in a static HashSet, so every caller of getInstance sees the same set, and
 * changes to the set and dispatch are synchronized on the singleton.
 */
package com.calsalio.mqtt.sdk.observer;

import com.calsalio.mqtt.sdk.bean.MQDataBean;

import java.util.HashSet;
import java.util.Set;

public class MQEventManager {
    /**
     * A HashSet, so duplicates are judged by equals and hashCode, and delivery order is not
     * registration order.
     */
    private static Set<MQEventObserver> observers = new HashSet<MQEventObserver>();
    private static MQEventManager instance;
    private MQEventObserver currentObserver;

    public static MQEventManager getInstance() {
        if (instance == null) {
            synchronized (MQEventManager.class) {
                if (instance == null) {
                    instance = new MQEventManager();
                }
            }
        }
        return instance;
    }

    public synchronized void clearObservers() {
        observers.clear();
    }

    public synchronized void notifyObservers(MQDataBean arg) {
        if (arg == null) {
            return;
        }
        // Iterates a copy, so an observer may add or remove observers inside onDataReceived
        // without a ConcurrentModificationException; such changes apply from the next event.
        for (MQEventObserver eventObserver : new HashSet<MQEventObserver>(observers)) {
            eventObserver.onDataReceived(arg);
        }
    }

    public synchronized void addObserver(MQEventObserver observer) {
        if (observer != null) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public synchronized void removeObserver(MQEventObserver observer) {
        if (observers.contains(observer)) {
            observers.remove(observer);
        }
    }


    /**
     * The MqDataObserver and OnMqttCallback overloads all store into the same set through
     * addObserver.
     */
    public void register(MqDataObserver observer) {
        addObserver(observer);
    }

    public void unregister(MqDataObserver observer) {
        removeObserver(observer);
    }

    public void register(OnMqttCallback observer) {
        addObserver(observer);
    }

    public void unregister(OnMqttCallback observer) {
        removeObserver(observer);
    }
}
