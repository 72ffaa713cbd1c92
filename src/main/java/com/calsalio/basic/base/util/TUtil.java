/*
 * Reflection helpers that find a class's generic type arguments and instantiate them, plus a table
 * of weakly held screens. getTClass walks up from the object's class and takes the i-th argument
 * of the first parameterized superclass that has a concrete i-th argument. getT builds that class
 * with its no-argument constructor. The screen slots grow on demand, under the class lock.
 */
package com.calsalio.basic.base.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 泛型参数工具：按类声明的泛型参数创建对象（MVP 的 Presenter、Model），以及记下当前界面。
 */
public class TUtil {

    /**
     * Weak references let a finished screen be collected even while it is still recorded here.
     */
    private static WeakReference<Activity>[] activities = newSlots(4);

    @SuppressWarnings("unchecked")
    private static WeakReference<Activity>[] newSlots(int n) {
        return (WeakReference<Activity>[]) new WeakReference[n];
    }

    /**
     * o 的类（或最近的带泛型参数的父类）的第 i 个泛型参数的类，取不到时为 null
     */
    public static Class<?> getTClass(Object o, int i) {
        for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                if (i < args.length) {
                    Type arg = args[i];
                    // A type variable or wildcard matches neither branch, so the search goes on to
                    // the next superclass.
                    if (arg instanceof Class) {
                        return (Class<?>) arg;
                    }
                    if (arg instanceof ParameterizedType) {
                        // A parameterized argument such as List<String> yields its raw class,
                        // List.
                        return (Class<?>) ((ParameterizedType) arg).getRawType();
                    }
                }
            }
        }
        return null;
    }

    /**
     * 用无参构造方法创建 o 的第 i 个泛型参数的对象；取不到类、类为抽象或接口时为 null
     */
    @SuppressWarnings("unchecked")
    public static <T> T getT(Object o, int i) {
        Class<?> c = getTClass(o, i);
        if (c == null || c.isInterface() || java.lang.reflect.Modifier.isAbstract(c.getModifiers())) {
            return null;
        }
        try {
            // setAccessible allows private constructors. A class without a no-argument
            // constructor, or one whose constructor throws, gives null.
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (T) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * o 的第一个泛型参数的类
     */
    public static Class<?> getTT(Object o) {
        return getTClass(o, 0);
    }

    /**
     * 记下当前显示的界面（第 index 个位置）
     */
    public static synchronized void setActivity(Activity activity, int index) {
        if (index >= activities.length) {
            // Grows to index + 1 slots and keeps the old ones: with four slots, setActivity(a, 6)
            // makes seven and keeps slots 0 to 3.
            WeakReference<Activity>[] bigger = newSlots(index + 1);
            System.arraycopy(activities, 0, bigger, 0, activities.length);
            activities = bigger;
        }
        activities[index] = activity == null ? null : new WeakReference<>(activity);
    }

    /**
     * 第 index 个位置记下的界面，没有或已回收时为 null
     */
    public static synchronized Activity getActivity(int index) {
        if (index >= activities.length || activities[index] == null) {
            return null;
        }
        return activities[index].get();
    }
}
