/*
 * Keeps a process-wide registry from an interface class to a list of ClassBean entries and hands
 * out implementations on lookup. Registration keys an implementation by the first interface its
 * class declares directly, unless addBean is given the key. replaceModule and replaceObject
 * instead reset the list of each matching declared interface to a single entry. Lookups return the
 * first entry or all entries, either as the module object an entry wraps or as a new object built
 * reflectively from the entry's class, parameter types and arguments, so class entries give a
 * fresh instance on every call.
 */
package com.calsalio.module.api;

import com.calsalio.module.api.log.LogListener;
import com.calsalio.module.api.test.TestInterface;
import com.calsalio.module.base.BaseModuleInterface;
import com.calsalio.module.bean.ClassBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ModuleApiService {

    /**
     * Only the first element of each list serves getInstance and getInstanceObject; later elements
     * are reached only through getInstances.
     */
    private static HashMap<Class<?>, List<ClassBean<?>>> beanMap = new HashMap<>();

    /**
     * Resolves the class again by name with Class.forName and looks up the public constructor that
     * matches paramTypes; getConstructor does not find non-public constructors.
     */
    private static Constructor<?> findConstructor(Class cls, Class<?>... paramTypes) throws ClassNotFoundException, NoSuchMethodException {
        Class<?> clazz = Class.forName(cls.getName());
        return clazz.getConstructor(paramTypes);
    }

    private static Constructor<?> findConstructorByName(String cls, Class<?>... paramTypes) throws ClassNotFoundException, NoSuchMethodException {
        Class<?> clazz = Class.forName(cls);
        return clazz.getConstructor(paramTypes);
    }

    /***
     * 根据接口获取实现的实例,用于接口 拥有单个实现实例
     */
    public static <T> T getInstance(Class<T> paramClass) {
        List<ClassBean<?>> list = beanMap.get(paramClass);
        if (list == null || list.isEmpty()) {
            return null;
        }
        try {
            ClassBean<?> classBean = list.get(0);
            if (classBean.getBaseModuleInterface() != null) {
                return (T) classBean.getBaseModuleInterface();
            }
            return (T) newInstance(findConstructor(classBean.getClazz(), classBean.getParamTypes()), classBean.getArgs());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /***
     * 根据接口获取实现的实例,用于接口 拥有多个实现实例的接口
     */
    public static <T> List<T> getInstances(Class<T> paramClass) {
        List<ClassBean<?>> list = beanMap.get(paramClass);
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<T> tList = new ArrayList<>();
        // An entry that wraps a module object contributes that object; the others are constructed
        // fresh. Entries that fail are skipped, and if all of them fail
        // the result is null rather than an empty list.
        for (ClassBean classBean : list) {
            if (classBean == null) continue;
            try {
                if (classBean.getBaseModuleInterface() != null) {
                    tList.add((T) classBean.getBaseModuleInterface());
                    continue;
                }
                tList.add((T) newInstance(findConstructor(classBean.getClazz(), classBean.getParamTypes()), classBean.getArgs()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (tList.isEmpty()) {
            return null;
        } else {
            return tList;
        }
    }

    /**
     * Unlike getInstance, this never constructs anything: it returns getObject of the first entry,
     * or null at any missing step.
     */
    public static <T> T getInstanceObject(Class<T> paramClass) {
        if (paramClass == null) return null;
        List<ClassBean<?>> list = beanMap.get(paramClass);
        if (list == null) return null;
        if (list.size() <= 0) return null;

        ClassBean classBean = list.get(0);
        if (classBean == null) return null;
        Object o = classBean.getObject();
        if (o == null) return null;
        return (T) o;
    }

    /**
     * Registers TestInterface under the first interface it declares, then calls onDebug on
     * whatever getInstance returns for LogListener.
     */
    public static void runTest(String[] str) {
        registerClass(TestInterface.class);
        getInstance(LogListener.class).onDebug("wahahahahahah....");
    }

    private static Object newInstance(Constructor<?> paramConstructor, Object... paramArgs) throws IllegalAccessException, InvocationTargetException, InstantiationException {
        return paramConstructor.newInstance(paramArgs);
    }

    /**
     * Keys the module by its first directly declared interface only; interfaces inherited from a
     * superclass or listed later are ignored, and a class that declares none is not registered.
     */
    public static void register(BaseModuleInterface beanModule) {
        if (beanModule == null) {
            return;
        }
        if (beanModule.getClass() == null) {
            return;
        }
        Class<?>[] interfaceClasses = beanModule.getClass().getInterfaces();
        if (interfaceClasses == null || interfaceClasses.length <= 0) return;
        Class<?> interCls = interfaceClasses[0];

        if (interCls != null) {
            List<ClassBean<?>> list = beanMap.get(interCls);
            // An absent or empty list is replaced by a new one; otherwise the entry is appended,
            // so registering the same module twice yields two entries.
            if (list == null || list.isEmpty()) {
                list = new ArrayList<>();
                beanMap.put(interCls, list);
            }
            list.add(new ClassBean(beanModule));
        }
    }

    /**
     * Uses the same keying as register, but reads the interface from the bean's class and stores
     * the given bean itself.
     */
    public static void registerBean(ClassBean<?> classBean) {
        if (classBean == null) {
            return;
        }
        if (classBean.getClazz() == null) {
            return;
        }

        Class<?>[] interfaceClasses = classBean.getClazz().getInterfaces();
        if (interfaceClasses == null || interfaceClasses.length <= 0) return;
        Class<?> interCls = interfaceClasses[0];

        if (interCls != null) {
            List<ClassBean<?>> list = beanMap.get(interCls);
            if (list == null || list.isEmpty()) {
                list = new ArrayList<>();
                beanMap.put(interCls, list);
            }
            list.add(classBean);
        }
    }

    /**
     * Stores an entry holding only the class, so getInstance builds a new object reflectively on
     * each lookup.
     */
    public static void registerClass(Class<?> cls) {
        Class<?>[] interfaceClasses = cls.getInterfaces();
        if (interfaceClasses == null || interfaceClasses.length <= 0) return;
        Class<?> interCls = interfaceClasses[0];

        if (interCls != null) {
            List<ClassBean<?>> list = beanMap.get(interCls);
            if (list == null || list.isEmpty()) {
                list = new ArrayList<>();
                beanMap.put(interCls, list);
            }
            list.add(new ClassBean(cls));
        }
    }

    /**
     * Appends under the given key, so the bean's class need not declare that interface; a null key
     * is ignored.
     */
    public static <T> void addBean(Class<T> interCls, ClassBean<?> classBean) {
        if (interCls != null) {
            List<ClassBean<?>> list = beanMap.get(interCls);
            if (list == null || list.isEmpty()) {
                list = new ArrayList<>();
                beanMap.put(interCls, list);
            }
            list.add(classBean);
        }
    }

    public static <T> void addClass(Class<T> interfaceCls, Class<?> cls) {
        addBean(interfaceCls, new ClassBean(cls));
    }

    /**
     * Appends one bean per key and skips null keys or values; entries already stored under the
     * same key remain.
     */
    public static void addAll(Map<Class<?>, ClassBean<?>> maps) {
        if (maps == null || maps.isEmpty()) {
            return;
        }
        Set<Class<?>> keySet = maps.keySet();
        if (keySet == null) return;
        Iterator<Class<?>> iterator = keySet.iterator();
        if (iterator == null) return;
        while (iterator.hasNext()) {
            Class<?> interCls = iterator.next();
            ClassBean<?> classBean = maps.get(interCls);
            if (interCls == null || classBean == null) continue;
            addBean(interCls, classBean);
        }
    }

    /**
     * For each directly declared interface that extends BaseModuleInterface, drops the earlier
     * entries and leaves this module as the only one. For example, a class implementing module
     * interface A and Runnable replaces only A's list.
     */
    public static <T extends BaseModuleInterface> void replaceModule(T beanModule) {
        Class<?> cls = beanModule.getClass();
        if (cls == null) {
            return;
        }

        Class<?>[] interfaceClasses = cls.getInterfaces();
        if (interfaceClasses == null || interfaceClasses.length <= 0) return;
        for (Class<?> interCls : interfaceClasses) {
            if (interCls == null) continue;
            if (interCls.isInterface() && BaseModuleInterface.class.isAssignableFrom(interCls)) {
                List<ClassBean<?>> list = beanMap.get(interCls);
                if (list == null || list.isEmpty()) {
                    list = new ArrayList<>();
                    beanMap.put(interCls, list);
                } else {
                    list.clear();
                }
                list.add(new ClassBean(beanModule));
            }
        }
    }


    /**
     * Works like replaceModule but for every directly declared interface, without the
     * BaseModuleInterface requirement.
     */
    public static <T> void replaceObject(T beanModule) {
        Class<?> cls = beanModule.getClass();
        if (cls == null) {
            return;
        }

        Class<?>[] interfaceClasses = cls.getInterfaces();
        if (interfaceClasses == null || interfaceClasses.length <= 0) return;
        for (Class<?> interCls : interfaceClasses) {
            if (interCls == null) continue;
            if (interCls.isInterface()) {
                List<ClassBean<?>> list = beanMap.get(interCls);
                if (list == null || list.isEmpty()) {
                    list = new ArrayList<>();
                    beanMap.put(interCls, list);
                } else {
                    list.clear();
                }
                list.add(new ClassBean(beanModule));
            }
        }
    }

    /**
     * Aliases of getInstance and getInstances, with the same null results.
     */
    public static <T> T getApi(Class<T> paramClass) {
        return getInstance(paramClass);
    }

    public static <T> List<T> getServices(Class<T> paramClass) {
        return getInstances(paramClass);
    }

}
