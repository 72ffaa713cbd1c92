/*
 * Lifecycle classes wait in pending until init takes them all under the lock, builds each one
 * outside it and calls onCreate. Registration can therefore continue during init. onTerminate
 * snapshots and clears every list under the lock, then runs onTerminate without holding it.
 */
package com.calsalio;

import android.app.Application;

import com.calsalio.log.Logc;
import com.calsalio.sdk.ApplicationLifeCycle;
import com.calsalio.sdk.ArgsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 库生命周期管理：先登记各库的生命周期类（无参或带参数 {@link ArgsBean}），
 * {@link #init(Application)} 时按登记顺序创建尚未创建的生命周期并调用 onCreate，
 * 因此可以多次 init，每次只初始化新登记的库；{@link #onTerminate()} 逆序调用 onTerminate。
 */
public class LibraryLifeCycleManager {

    private static LibraryLifeCycleManager instance;

    /**
     * Classes still to be created by the next init.
     */
    private final List<ArgsBean<?>> pending = new ArrayList<>();
    /**
     * Every class accepted so far, including already created ones; it blocks re-registration until
     * onTerminate clears it.
     */
    private final List<Class<?>> registered = new ArrayList<>();
    private final List<ApplicationLifeCycle> created = new ArrayList<>();
    private Application application;

    protected LibraryLifeCycleManager() {
    }

    public static synchronized LibraryLifeCycleManager getInstance() {
        if (instance == null) {
            instance = new LibraryLifeCycleManager();
        }
        return instance;
    }

    /**
     * 登记无参构造的生命周期类，同一类只登记一次
     */
    public synchronized void registerLifeCycle(Class<?> lifeCycle) {
        if (lifeCycle != null) {
            registerArgs(new ArgsBean<>(lifeCycle));
        }
    }

    /**
     * 登记带构造参数的生命周期类，同一类只登记一次
     */
    public synchronized void registerArgs(ArgsBean<?> args) {
        // The duplicate check looks at the class only, so a second registration with other
        // arguments is dropped.
        if (args == null || args.getClazz() == null || registered.contains(args.getClazz())) {
            return;
        }
        registered.add(args.getClazz());
        pending.add(args);
    }

    /**
     * 创建并初始化所有尚未初始化的生命周期
     */
    public void init(Application app) {
        List<ArgsBean<?>> todo;
        synchronized (this) {
            application = app;
            // Copying and clearing under the lock means classes registered while this batch is
            // built go to the next init.
            todo = new ArrayList<>(pending);
            pending.clear();
        }
        for (ArgsBean<?> bean : todo) {
            Object candidate;
            try {
                candidate = bean.newInstance();
            } catch (ReflectiveOperationException | RuntimeException e) {
                Logc.error("LifeCycle", "cannot create " + bean.getClazz().getName() + ": " + e);
                continue;
            }
            if (!(candidate instanceof ApplicationLifeCycle)) {
                Logc.error("LifeCycle", bean.getClazz().getName() + " is not a life cycle");
                continue;
            }
            ApplicationLifeCycle lifeCycle = (ApplicationLifeCycle) candidate;
            // Added before onCreate runs, so onTerminate also reaches a lifecycle whose onCreate
            // threw.
            synchronized (this) {
                created.add(lifeCycle);
            }
            lifeCycle.onCreate(app);
        }
    }

    public Application getApplication() {
        return application;
    }

    /**
     * 是否已创建了该类的生命周期
     */
    public synchronized boolean isCreated(Class<?> lifeCycle) {
        for (ApplicationLifeCycle c : created) {
            // Exact class match: an instance of a subclass does not count for its superclass.
            if (c.getClass() == lifeCycle) {
                return true;
            }
        }
        return false;
    }

    /**
     * 逆序结束已创建的生命周期
     */
    public void onTerminate() {
        List<ApplicationLifeCycle> list;
        synchronized (this) {
            list = new ArrayList<>(created);
            created.clear();
            // Clearing registered lets the same classes be registered and created again after
            // termination.
            registered.clear();
            pending.clear();
        }
        // Newest first: if A and then B were created, B ends before A.
        for (int i = list.size() - 1; i >= 0; i--) {
            list.get(i).onTerminate();
        }
    }
}
