/*
 * Keeps one process-wide map from integer ids to BaseModule instances, created once by getInstance
 * with double-checked locking on a volatile field. Modules arrive ready-made or are built by
 * reflection from a public constructor found through Class.forName on the class name. They are
 * stored under an id the caller gives or under the module's own getModuleId. A second module under
 * a taken id replaces the first, and every registration failure is printed and swallowed instead
 * of thrown.
 */
package com.calsalio.module;

import com.calsalio.module.base.BaseModule;
import com.calsalio.module.bean.ClassBean;
import com.calsalio.module.util.ModuleUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class BindModuleManager {

    /**
     * Values are never null, since putModule and registerModule skip null modules.
     */
    private Map<Integer, BaseModule> modules = new HashMap<>();

    /**
     * The module used for devices whose module id has none registered (setDefaultModule).
     */
    private BaseModule defaultModule;

    BindModuleManager() {
    }

    private static Constructor<?> createConstructor(Class clazz, Class<?>... parameters) throws
            ClassNotFoundException, NoSuchMethodException {

        return Class.forName(clazz.getName()).getConstructor(parameters);
    }

    private static Constructor<?> createConstructorByName(String className, Class<?>... parameters) throws
            ClassNotFoundException, NoSuchMethodException {
        return Class.forName(className).getConstructor(parameters);
    }

    /**
     * Volatile so a thread that sees a non-null instance also sees it fully built; the second null
     * check inside the lock stops two threads that both saw null from each making one.
     */
    private static volatile BindModuleManager instance = null;

    public static BindModuleManager getInstance() {
        if (instance == null) {
            synchronized (BindModuleManager.class) {
                if (instance == null) {
                    instance = new BindModuleManager();
                }
            }
        }
        return instance;
    }

    private static Object invokeConstructor(Constructor<?> constructor, Object... args) throws
            IllegalAccessException, InvocationTargetException, InstantiationException {
        return constructor.newInstance(args);
    }

    public int generateModuleId() {
        // The id is only checked, not reserved: two draws made before either is put can come back
        // equal.
        int id = ModuleUtil.randomSmallInt();
        // draw again until the id is not taken
        while (modules.containsKey(id)) {
            id = ModuleUtil.randomSmallInt();
        }
        return id;
    }

    public void putModule(int id, BaseModule module) {
        try {
            if (module != null) {
                // Removing and then putting leaves the same map as a plain put: the newer module
                // wins.
                if (modules.containsKey(id)) {
                    modules.remove(id);
                }
                modules.put(id, module);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public <T extends BaseModule> T getModule(int id) {
        // Returns null for an unknown id; the cast is unchecked, so a T that does not match the
        // stored class fails with ClassCastException where the result is assigned.
        return (T) modules.get(id);
    }

    public void registerModuleByClassName(int id, Class clazz) {
        try {
            // Needs a public no-argument constructor; a missing one, an abstract class or a
            // throwing constructor ends in the catch and nothing is registered.
            BaseModule module = (BaseModule) createConstructorByName(clazz.getName()).newInstance();
            if (module == null) {
                throw new Exception("registerModule failed.");
            }
            putModule(id, module);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerModule(BaseModule moduel) {
        try {
            if (moduel != null) {
                // Unlike putModule, the key comes from the module itself.
                int id = moduel.getModuleId();
                if (modules.containsKey(id)) {
                    modules.remove(id);
                }
                modules.put(id, moduel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerModuleFromBean(ClassBean<?> bean) {
        try {
            if (bean != null) {
                // The constructor must match bean.getParamTypes() exactly and bean.getArgs() must
                // fit it; the module goes under its own id.
                Constructor<?> constructor = createConstructor(bean.getClazz(), bean.getParamTypes());
                BaseModule module = (BaseModule) invokeConstructor(constructor, bean.getArgs());
                if (module == null) {
                    throw new Exception("registerModule failed.");
                }
                putModule(module.getModuleId(), module);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerModuleByClass(Class clazz) {
        try {
            BaseModule module = (BaseModule) createConstructor(clazz).newInstance();
            if (module == null) {
                throw new Exception("registerModule failed.");
            }
            putModule(module.getModuleId(), module);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerModule(int id, Class clazz) {
        // The given id, not the module's own, is the key.
        registerModuleByClassName(id, clazz);
    }

    /**
     * Creates the module from its public no-argument constructor, registers it under its own id and keeps it as
     * the default. Failures are printed and leave the earlier default.
     */
    public void setDefaultModule(Class clazz) {
        try {
            BaseModule module = (BaseModule) createConstructor(clazz).newInstance();
            putModule(module.getModuleId(), module);
            defaultModule = module;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public <T extends BaseModule> T getDefaultModule() {
        // null until setDefaultModule succeeds.
        return (T) defaultModule;
    }
}
