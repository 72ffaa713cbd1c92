/*
 * Follows the same reflective registry pattern as BindModuleManager, but over its own map keyed by
 * product id, so a module stored here is not found through BindModuleManager.getModule and the
 * reverse. Callers may give a product id, draw a free one with generateProductId, or let the
 * module's getModuleId serve as the key in registerModule, registerModuleFromBean and
 * registerModuleByClass. A later module under a taken key replaces the earlier one, and failures
 * are printed rather than thrown. No default module is kept.
 */
package com.calsalio.module;

import com.calsalio.module.base.BaseModule;
import com.calsalio.module.bean.ClassBean;
import com.calsalio.module.util.ModuleUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class ProductIdManager {

    /**
     * Product id to module; null modules are never stored.
     */
    private Map<Integer, BaseModule> productModules = new HashMap<>();

    ProductIdManager() {
    }

    private static Constructor<?> createConstructor(Class clazz, Class<?>... parameters) throws
            ClassNotFoundException, NoSuchMethodException {

        return Class.forName(clazz.getName()).getConstructor(parameters);
    }

    private static Constructor<?> createConstructorByName(String className, Class<?>... parameters) throws
            ClassNotFoundException, NoSuchMethodException {
        return Class.forName(className).getConstructor(parameters);
    }

    private static ProductIdManager instance = null;

    /**
     * The one product-id registry, apart from the module registry BindModuleManager.getInstance()
     * returns.
     */
    public static ProductIdManager getInstance() {
        if (instance == null) {
            synchronized (ProductIdManager.class) {
                if (instance == null) {
                    instance = new ProductIdManager();
                }
            }
        }
        return instance;
    }

    private static Object invokeConstructor(Constructor<?> constructor, Object... args) throws
            IllegalAccessException, InvocationTargetException, InstantiationException {
        return constructor.newInstance(args);
    }

    public int generateProductId() {
        // Free only at the moment of return; nothing holds the id until putModule is called with
        // it.
        int id = ModuleUtil.randomSmallInt();
        // draw again until the id is not taken
        while (productModules.containsKey(id)) {
            id = ModuleUtil.randomSmallInt();
        }
        return id;
    }

    /**
     * A null module is ignored and a taken product id is overwritten.
     */
    public void putModule(int productId, BaseModule module) {
        try {
            if (module != null) {
                if (productModules.containsKey(productId)) {
                    productModules.remove(productId);
                }
                productModules.put(productId, module);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public <T extends BaseModule> T getModule(int productId) {
        // null for an unknown product id; the cast to T is unchecked, so a mismatch fails with
        // ClassCastException at the caller.
        return (T) productModules.get(productId);
    }

    public void registerModuleByClassName(int productId, Class clazz) {
        try {
            // A public no-argument constructor is required; any reflective failure is printed and
            // leaves the map unchanged.
            BaseModule module = (BaseModule) createConstructorByName(clazz.getName()).newInstance();
            if (module == null) {
                throw new Exception("registerProductId failed.");
            }
            putModule(productId, module);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerModule(BaseModule moduel) {
        try {
            if (moduel != null) {
                // The module's own id serves as the product-id key here.
                int id = moduel.getModuleId();
                if (productModules.containsKey(id)) {
                    productModules.remove(id);
                }
                productModules.put(id, moduel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerModuleFromBean(ClassBean<?> bean) {
        try {
            if (bean != null) {
                // The constructor is picked by the bean's exact parameter types and called with
                // its args; the result is keyed by getModuleId.
                Constructor<?> constructor = createConstructor(bean.getClazz(), bean.getParamTypes());
                BaseModule module = (BaseModule) invokeConstructor(constructor, bean.getArgs());
                if (module == null) {
                    throw new Exception("registerProductId failed.");
                }
                putModule(module.getModuleId(), module);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerModuleByClass(Class clazz) {
        try {
            // The key comes from the module itself, not from the caller.
            BaseModule module = (BaseModule) createConstructor(clazz).newInstance();
            if (module == null) {
                throw new Exception("registerProductId failed.");
            }
            putModule(module.getModuleId(), module);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
