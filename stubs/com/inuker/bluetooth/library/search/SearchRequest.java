// Stand-in for Android-BluetoothKit (com.inuker.bluetooth:library, Apache-2.0, published on jcenter only,
// not served by the registry). Members the project calls only; written from the callers.
package com.inuker.bluetooth.library.search;

import java.util.ArrayList;
import java.util.List;

/** A search plan: a list of BLE or classic scans, each with its duration in ms, run in order. */
public class SearchRequest {
    public static final int TYPE_BLE = 2;
    public static final int TYPE_CLASSIC = 1;

    public static class Task {
        public final int type;
        public final int duration;

        Task(int type, int duration) {
            this.type = type;
            this.duration = duration;
        }
    }

    private final List<Task> tasks;

    private SearchRequest(List<Task> tasks) {
        this.tasks = tasks;
    }

    public List<Task> getTasks() {
        return tasks;
    }

    public static class Builder {
        private final List<Task> tasks = new ArrayList<>();

        public Builder searchBluetoothLeDevice(int duration) {
            tasks.add(new Task(TYPE_BLE, duration));
            return this;
        }

        public Builder searchBluetoothLeDevice(int duration, int times) {
            for (int i = 0; i < times; i++) {
                searchBluetoothLeDevice(duration);
            }
            return this;
        }

        public Builder searchBluetoothClassicDevice(int duration) {
            tasks.add(new Task(TYPE_CLASSIC, duration));
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(new ArrayList<>(tasks));
        }
    }
}
