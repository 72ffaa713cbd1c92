/*
 * Event bus keyed by tag. Each register call creates its own subject in the tag's list, and post
 * pushes content to every subject listed under the tag at that moment. Subscriptions made with an
 * action are also recorded by tag and, when there is an owner, by owner class. Unsubscribing one
 * runs forget, which removes its subject and those records, keeping the maps in step. All map
 * access is synchronized on the bus, and post emits outside the lock.
 */
package com.calsalio.basic.base;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 应用内事件总线：按事件名发送和接收事件。接收在主线程回调。
 */
public class RxBus {

    /**
     * Double-checked singleton: volatile makes the fully built instance visible to other threads
     * that skip the lock.
     */
    private static volatile RxBus instance;

    /** 事件名 -> 该事件的各个接收通道 */
    private final Map<Object, List<Subject<Object, Object>>> subjects = new ConcurrentHashMap<>();
    /** 用 register(tag, action) 订阅的接收：事件名 -> 订阅 */
    private final Map<Object, List<Subscription>> subscriptions = new ConcurrentHashMap<>();
    /** 订阅者所在的类 -> 订阅（clear(Class) 用） */
    private final Map<Class<?>, List<Subscription>> owners = new ConcurrentHashMap<>();

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    /**
     * 接收事件名为 tag 的事件
     */
    public synchronized Observable<Object> register(Object tag) {
        List<Subject<Object, Object>> list = subjects.get(tag);
        if (list == null) {
            list = new ArrayList<>();
            subjects.put(tag, list);
        }
        // SerializedSubject keeps emission well-ordered when post is called from several threads
        // at once.
        Subject<Object, Object> subject = new SerializedSubject<>(PublishSubject.create());
        list.add(subject);
        return subject;
    }

    /**
     * 接收事件名为 tag 的事件，在主线程调用 action
     */
    public synchronized Subscription register(Object tag, Action1<Object> action) {
        // The owner is the class enclosing the action's class. When there is none, owner is null
        // and the subscription is recorded only by tag.
        return register(tag, action, action.getClass().getEnclosingClass());
    }

    /**
     * 接收事件名为 tag 的事件，在主线程调用 action；订阅记在类 owner 下，clear(owner) 时取消
     */
    public synchronized Subscription register(Object tag, Action1<Object> action, Class<?> owner) {
        Observable<Object> observable = register(tag);
        // The holder lets the unsubscribe callback reach the subscription that subscribe returns
        // only after the chain has been built.
        Subscription[] holder = new Subscription[1];
        // Delivery moves to the main thread, so post may be called from any thread. Errors
        // reaching the subscriber are printed.
        Subscription s = observable.observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(() -> forget(tag, observable, owner, holder[0]))
                .subscribe(action, Throwable::printStackTrace);
        holder[0] = s;
        add(subscriptions, tag, s);
        if (owner != null) {
            add(owners, owner, s);
        }
        return s;
    }

    private synchronized void forget(Object tag, Observable<?> observable, Class<?> owner, Subscription s) {
        unregister(tag, observable);
        drop(subscriptions, tag, s);
        if (owner != null) {
            drop(owners, owner, s);
        }
    }

    private static <K> void drop(Map<K, List<Subscription>> map, K key, Subscription s) {
        List<Subscription> list = map.get(key);
        if (list != null) {
            list.remove(s);
            if (list.isEmpty()) {
                map.remove(key);
            }
        }
    }

    private static <K> void add(Map<K, List<Subscription>> map, K key, Subscription s) {
        List<Subscription> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        list.add(s);
    }

    /**
     * 发送事件
     */
    public void post(Object tag, Object content) {
        List<Subject<Object, Object>> list;
        synchronized (this) {
            List<Subject<Object, Object>> current = subjects.get(tag);
            // With no subject under the tag the event is dropped, not queued, so content posted
            // before anyone registers is lost.
            if (current == null || current.isEmpty()) {
                return;
            }
            // The copy lets subjects be added or removed while content is emitted, and keeps the
            // onNext calls outside the lock.
            list = new ArrayList<>(current);
        }
        for (Subject<Object, Object> subject : list) {
            subject.onNext(content);
        }
    }

    /**
     * 停止接收事件名为 tag 的全部事件
     */
    public synchronized void unregister(Object tag) {
        // The tag's subscription list is removed from the map first. forget, run by each
        // unsubscribe, therefore finds no list to edit under this tag and the loop is undisturbed,
        // while it still removes the subject and the owner record.
        List<Subscription> list = subscriptions.remove(tag);
        if (list != null) {
            for (Subscription s : list) {
                s.unsubscribe();
            }
        }
        List<Subject<Object, Object>> subs = subjects.remove(tag);
        if (subs != null) {
            for (Subject<Object, Object> subject : subs) {
                subject.onCompleted();
            }
        }
    }

    /**
     * 停止某个接收通道
     */
    public synchronized void unregister(Object tag, Observable<?> observable) {
        List<Subject<Object, Object>> list = subjects.get(tag);
        if (list != null) {
            // The observable handed in is the subject itself, so removal by equality finds it.
            list.remove(observable);
            if (list.isEmpty()) {
                subjects.remove(tag);
            }
        }
    }

    /**
     * 取消在类 owner 中用 register(tag, action) 注册的全部接收
     */
    public synchronized void clear(Class<?> owner) {
        // Each unsubscribe already runs forget, which drops the subscription from its tag list.
        // The removeAll below is a second pass over those lists.
        List<Subscription> list = owners.remove(owner);
        if (list == null) {
            return;
        }
        for (Subscription s : list) {
            s.unsubscribe();
        }
        for (List<Subscription> l : subscriptions.values()) {
            l.removeAll(list);
        }
    }

    /**
     * 清除全部事件
     */
    public synchronized void clearEvent() {
        for (List<Subscription> list : subscriptions.values()) {
            // Iterating a copy matters because each unsubscribe runs forget, which removes the
            // subscription from this same list.
            for (Subscription s : new ArrayList<>(list)) {
                s.unsubscribe();
            }
        }
        subscriptions.clear();
        owners.clear();
        // Subjects are completed and their tag entries removed through the iterator, so
        // subscribers from register(tag) also finish.
        for (Iterator<List<Subject<Object, Object>>> it = subjects.values().iterator(); it.hasNext(); ) {
            for (Subject<Object, Object> subject : it.next()) {
                subject.onCompleted();
            }
            it.remove();
        }
    }
}
