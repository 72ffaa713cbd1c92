/*
 * Frame monitor with one active instance, held in static current. show stops whatever is current
 * and sets FPSConfig's callback to fan out to the registered callbacks, only for frames with
 * drops. It then posts an FPSFrameCallback built from that config to the Choreographer. hide
 * disables and removes that frame callback. Choreographer.getInstance needs a Looper thread, so
 * both calls belong there.
 */
package com.calsalio.log.frame;

import android.content.Context;
import android.view.Choreographer;

import java.util.ArrayList;
import java.util.List;

/**
 * 帧率监测：show 后每帧测量一次，有跳帧时通知登记的回调；hide 停止。
 */
public class TinyDancer {

    /**
     * Shared by all instances; the static hide always acts on whichever instance showed last.
     */
    private static TinyDancer current;
    private final FPSConfig config = new FPSConfig();
    private final List<FrameDataCallback> callbacks = new ArrayList<>();
    private FPSFrameCallback frameCallback;

    public static TinyDancer create() {
        return new TinyDancer();
    }

    public TinyDancer addFrameCallback(FrameDataCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
        return this;
    }

    /**
     * 开始监测（替换正在进行的监测）
     */
    public void show(Context context) {
        // Stopping first means a repeated show leaves only one frame callback posted.
        hide(context);
        config.frameDataCallback = (previousNs, currentNs, dropped) -> {
            if (dropped > 0) {
                // Iterating over a copy lets a callback register another during dispatch without a
                // ConcurrentModificationException.
                for (FrameDataCallback c : new ArrayList<>(callbacks)) {
                    c.onFrameSkipped(previousNs, currentNs, dropped);
                }
            }
        };
        frameCallback = new FPSFrameCallback(config);
        Choreographer.getInstance().postFrameCallback(frameCallback);
        current = this;
    }

    /**
     * 停止监测
     */
    public static void hide(Context context) {
        if (current != null && current.frameCallback != null) {
            current.frameCallback.setEnabled(false);
            Choreographer.getInstance().removeFrameCallback(current.frameCallback);
            current.frameCallback = null;
        }
        current = null;
    }
}
