package com.calsalio.udp.core.observer;

import com.calsalio.udp.wifi.model.PacketModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The observers every device packet is handed to, besides UdpDataManager's own observer.
 */
public class Observable {
    private static final List<UdpObserver> OBSERVERS = new CopyOnWriteArrayList<>();

    public static void addObserver(UdpObserver observer) {
        if (observer != null && !OBSERVERS.contains(observer)) {
            OBSERVERS.add(observer);
        }
    }

    public static void removeObserver(UdpObserver observer) {
        OBSERVERS.remove(observer);
    }

    public static void notifyObservers(PacketModel packet) {
        for (UdpObserver observer : OBSERVERS) {
            observer.receive(packet);
        }
    }
}
