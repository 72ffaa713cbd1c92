/*
 * Supplies a counter for integer ids and a Handler that forwards messages to a listener held only
 * through a weak reference, so a pending message does not keep the listener alive. When the
 * listener has been collected, or none was given, messages are dropped.
 */
package com.calsalio.hetsettingsdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class HandlerUtil {

    private static int nextId = 0x01000000;

    public static final int generateId() {
        // Pre-increment, so the first id returned is 0x01000001 and each later call adds one.
        return ++nextId;
    }

    public static class StaticHandler extends Handler {

        /**
         * Stays null when the no-argument constructor is used, which handleMessage checks for.
         */
        WeakReference<MessageListener> listenerRef;

        public StaticHandler(MessageListener listener) {
            // Binds to the calling thread's Looper, so this must run on a thread that has one.
            super();
            listenerRef = new WeakReference<MessageListener>(listener);
        }

        public StaticHandler(Looper looper, MessageListener listener) {
            super(looper);
            listenerRef = new WeakReference<MessageListener>(listener);
        }

        public StaticHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            MessageListener listener = listenerRef == null ? null : listenerRef.get();
            if (listener != null) {
                listener.handleMessage(msg);
            }
        }
    }

    public interface MessageListener {
        public void handleMessage(Message msg);
    }
}
