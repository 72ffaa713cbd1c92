/*
 * Groups subscriptions so an owner can cancel them together, and forwards event calls to the
 * shared RxBus. Screens and presenters create their own instance, while getInstance gives one
 * shared instance, used for example by InternetManaeger. on and register put the bus subscription
 * into this group, so clear also stops event delivery.
 */
package com.calsalio.basic.base;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 管理一组订阅（界面或 Presenter 结束时一起取消），以及通过 {@link RxBus} 发送和接收应用事件。
 */
public class RxManage {

    private static volatile RxManage instance;

    private final RxBus rxBus = RxBus.getInstance();
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public RxManage() {
    }

    public static RxManage getInstance() {
        if (instance == null) {
            synchronized (RxManage.class) {
                if (instance == null) {
                    instance = new RxManage();
                }
            }
        }
        return instance;
    }

    /**
     * 接收事件：事件名为 eventName 的事件在主线程交给 action
     */
    public void on(String eventName, Action1<Object> action) {
        add(rxBus.register(eventName, action));
    }

    /**
     * 同 {@link #on(String, Action1)}
     */
    public void register(String eventName, Action1<Object> action) {
        on(eventName, action);
    }

    /**
     * 停止接收事件名为 eventName 的事件
     */
    public void unregister(String eventName) {
        rxBus.unregister(eventName);
    }

    /**
     * 发送事件
     */
    public void post(Object tag, Object content) {
        rxBus.post(tag, content);
    }

    /**
     * 管理一个订阅
     */
    public synchronized void add(Subscription m) {
        if (m == null) {
            return;
        }
        // A composite that is already unsubscribed would unsubscribe anything added to it at once,
        // so a fresh one replaces it.
        if (subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(m);
    }

    /**
     * 取消并移除一个订阅
     */
    public synchronized void del(Subscription m) {
        if (m != null) {
            // CompositeSubscription.remove also unsubscribes m.
            subscriptions.remove(m);
        }
    }

    /**
     * 取消全部订阅
     */
    public synchronized void clear() {
        // Replacing the composite after unsubscribing keeps this instance usable for later add
        // calls.
        subscriptions.unsubscribe();
        subscriptions = new CompositeSubscription();
    }
}
