/*
 * Process-wide registry of the device list page class and of control classes per product id.
 * Callers register through bindDeviceList and bindControl and read back through the getters. The
 * holder class creates the single instance on first getInstance, under the JVM's
 * class-initialisation guarantee.
 */
package com.meltezo.common.manager;

import android.util.SparseArray;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class BindDeviceManager {

    /**
     * One page class; null until bindDeviceList is called, and each later call replaces it.
     */
    private Class<?> deviceCls = null;
    /**
     * Keyed by product id; put replaces any class already stored for that id.
     */
    private SparseArray<Class<?>> deviceControls = new SparseArray<>();

    private BindDeviceManager() {
    }

    public static BindDeviceManager getInstance() {
        return InstanceHolder.instance;
    }

    public void bindDeviceList(Class<?> page) {
        deviceCls = page;
    }

    public Class<?> getDeviceListPage() {
        return deviceCls;
    }

    /**
     * Maps every given id to the same class; for example, bindControl(C, 1, 2) makes ids 1 and 2
     * both return C. A null class or an empty id list changes nothing.
     */
    public void bindControl(Class<?> control, int... productId) {
        if (control == null || productId.length == 0) {
            return;
        }
        for (int id : productId) {
            deviceControls.put(id, control);
        }
    }

    public void bindControl(int productId, Class<?> control) {
        if (control == null) {
            return;
        }
        try {
            deviceControls.put(productId, control);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an id that was never bound.
     */
    public Class<?> getDeviceControl(int productId) {
        return deviceControls.get(productId);
    }

    private static Constructor<?> getConstructor(String className, Class<?>... argTypes) throws ClassNotFoundException, NoSuchMethodException {
        return Class.forName(className, false, BindDeviceManager.class.getClassLoader()).getConstructor(argTypes);
    }

    private static Constructor<?> getConstructor(Class<?> className, Class<?>... argTypes) throws ClassNotFoundException, NoSuchMethodException {
        return Class.forName(className.getName(), false, BindDeviceManager.class.getClassLoader()).getConstructor(argTypes);
    }

    private static Object newObject(Constructor<?> constructor, Object... args) throws IllegalAccessException, InvocationTargetException, InstantiationException {
        return constructor.newInstance(args);
    }

    private static class InstanceHolder {
        static final BindDeviceManager instance = new BindDeviceManager();
    }
}
