/*
 * Forms a chain of flow steps that all share one EventInfo holding the context, the extras Bundle,
 * the observers and the interceptors. Each step is built from the previous one; its dispatch
 * notifies every observer, then lets interceptors stop it, then runs onProcess. Subclasses
 * override onProcess to do their work and dispatch the next step. Because the info is shared,
 * values written to the extras and observers added at any step are seen by all later steps.
 */
package com.meltezo.coap;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class EventFlow {
    protected EventInfo info = null;
    /**
     * Copied from the previous flow by the chaining constructor; each subclass then sets its own
     * value.
     */
    protected int type;

    public interface EventInterceptor {
        boolean intercept(EventFlow flow);
    }

    public interface EventObserver {
        void onEvent(EventFlow flow);
    }

    public interface EventTask {
        void process();
    }

    public static class EventInfo {
        public final Bundle extras = new Bundle();
        public final List<EventObserver> observers = new ArrayList<>();
        public final List<EventInterceptor> interceptors = new ArrayList<>();
        /**
         * The same EventInfo object is passed along the whole chain, so a change made at one step
         * is seen by all the steps.
         */
        public Context context;
    }

    public EventFlow(Context context, int type) {
        info = new EventInfo();
        info.context = context;
        this.type = type;
    }

    // Continues a chain: shares the previous flow's info
    public EventFlow(EventFlow previous) {
        info = previous.info;
        type = previous.type;
    }

    public void dispatch() {
        // Observers are called before the interceptors, so they see even the events that an
        // interceptor then stops.
        for(EventObserver observer : info.observers) {
            observer.onEvent(this);
        }

        // An interceptor returning true stops processing
        for(EventInterceptor interceptor : info.interceptors) {
            if(interceptor.intercept(this)) {
                // The first interceptor that returns true also stops the interceptors after it
                // from running.
                return;
            }
        }

        this.onProcess();
    }

    public Context getContext() {
        return info.context;
    }

    public Bundle getExtras() {
        return info.extras;
    }

    public EventInfo getInfo() {
        return info;
    }

    public int getType() {
        return type;
    }

    public void addInterceptor(EventInterceptor interceptor) {
        // Duplicates are found with equals, so adding the same observer or interceptor twice has
        // no effect.
        if(!info.interceptors.contains(interceptor)) {
            info.interceptors.add(interceptor);
        }
    }

    public void addObserver(EventObserver observer) {
        if(!info.observers.contains(observer)) {
            info.observers.add(observer);
        }
    }

    public void removeInterceptor(EventInterceptor interceptor) {
        info.interceptors.remove(interceptor);
    }

    public void removeObserver(EventObserver observer) {
        info.observers.remove(observer);
    }

    /**
     * The base flow does nothing here, so a flow that does not override it only notifies the
     * observers and interceptors.
     */
    public void onProcess() {
    }
}
