/*
 * Two static maps tie each type to an implementation class and each implementation class to its
 * single instance, and every method that touches them holds the class lock. register fills the
 * first map, registerInstance fills both, and getService reads the first map, then takes the
 * cached instance from the second or builds and stores one.
 */
package com.calsalio.sdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 库之间的服务查找：库在生命周期里注册自己的实现类或实例，调用方按接口（或类）取得实现。
 * 一个实现类登记在它自身、它的父类和它实现的全部接口之下；实例在第一次取用时用无参构造方法创建，之后复用。
 * 同一接口后注册的实现覆盖先注册的。
 */
public class LibraryService {

    /** 类型 -> 实现类 */
    private static final Map<Class<?>, Class<?>> classes = new LinkedHashMap<>();
    /** 实现类 -> 实例 */
    private static final Map<Class<?>, Object> instances = new LinkedHashMap<>();

    /**
     * 注册实现类
     */
    public static synchronized void register(Class<?> clazz) {
        if (clazz == null) {
            return;
        }
        for (Class<?> type : typesOf(clazz)) {
            classes.put(type, clazz);
        }
    }

    /**
     * 同 {@link #register(Class)}
     */
    public static void registerClass(Class<?> clazz) {
        register(clazz);
    }

    /**
     * 注册已创建好的实例
     */
    public static synchronized void registerInstance(Object instance) {
        if (instance == null) {
            return;
        }
        Class<?> clazz = instance.getClass();
        // The instance is keyed by its runtime class, and register maps that class's supertypes to
        // it, so a lookup by any of them returns this object.
        instances.put(clazz, instance);
        register(clazz);
    }

    /**
     * 取得接口（或类）的实现，未注册时返回null
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> type) {
        if (type == null) {
            return null;
        }
        Class<?> clazz = classes.get(type);
        if (clazz == null) {
            return null;
        }
        Object instance = instances.get(clazz);
        // The instance is built while the class lock is held, so callers at the same time get the
        // same cached object; a missing or failing no-argument constructor becomes an
        // IllegalStateException.
        if (instance == null) {
            try {
                java.lang.reflect.Constructor<?> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + clazz.getName(), e);
            }
            instances.put(clazz, instance);
        }
        return (T) instance;
    }

    /**
     * 注销一个实现类（以及它的实例）
     */
    public static synchronized void unregister(Class<?> clazz) {
        if (clazz == null) {
            return;
        }
        // Removes every type entry whose value is clazz, not only the entry keyed by clazz.
        classes.values().removeIf(c -> c == clazz);
        instances.remove(clazz);
    }

    public static synchronized void clear() {
        classes.clear();
        instances.clear();
    }

    private static List<Class<?>> typesOf(Class<?> clazz) {
        List<Class<?>> types = new ArrayList<>();
        // Walks the superclass chain up to, but not including, Object.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            types.add(c);
            addInterfaces(c, types);
        }
        return types;
    }

    private static void addInterfaces(Class<?> c, List<Class<?>> types) {
        for (Class<?> i : c.getInterfaces()) {
            // The contains check skips an interface that is reached a second time by another path,
            // and this also ends the recursion there.
            if (!types.contains(i)) {
                types.add(i);
                addInterfaces(i, types);
            }
        }
    }
}
